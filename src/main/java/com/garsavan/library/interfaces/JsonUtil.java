/*
 * Converts objects and JSON text into Gson trees, and binds those trees to model classes, using
 * one Gson instance and one parser built in the static block. toJsonObject and toJsonArray produce
 * the trees that toModel and toList then read. Failures are logged and returned as null instead of
 * thrown, except that toList returns an empty list for its two empty cases. Also reads a channel
 * value from the name of an entry inside the installed APK.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * JSON 转换器
 */
public class JsonUtil {
    /**
     * Shared by every conversion method, so the date format set below applies to all tree and
     * model conversions.
     */
    private static Gson gson;
    private static JsonParser jsonParser;

    static {
        jsonParser = new JsonParser();
        // Date fields are written and parsed in this pattern, e.g. "2020-01-31 13:05:00"; other
        // date text fails to parse and leads to a null result.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    /**
     * 获取JSON对象
     *
     * @param json
     * @return JsonObject
     */
    public static JsonObject toJsonObject(Object json) {
        try {
            JsonObject obj = null;
            // Non-string input is serialized to a tree, while a String is parsed as JSON text. If
            // the result is not an object, such as an array or a JSON null, getAsJsonObject
            // throws, and the catch turns that into null.
            if (!(json instanceof String)) {
                obj = gson.toJsonTree(json).getAsJsonObject();
            } else {
                obj = jsonParser.parse(json.toString()).getAsJsonObject();
            }
            return obj;
        } catch (Exception e) {
            Log.e("JsonUtil.toJsonObject", e.toString());
            return null;
        }
    }

    /**
     * 获取JSON数组
     *
     * @param json
     * @return JsonArray
     */
    public static JsonArray toJsonArray(Object json) {
        try {
            JsonArray jsonArray = null;
            // Same split as toJsonObject, but the tree must be an array, so an object or JSON null
            // ends in the catch and returns null.
            if (!(json instanceof String)) {
                jsonArray = gson.toJsonTree(json).getAsJsonArray();
            } else {
                jsonArray = jsonParser.parse(json.toString()).getAsJsonArray();
            }
            return jsonArray;
        } catch (Exception e) {
            Log.e("JsonUtil.toJsonArray", e.toString());
            return null;
        }
    }

    /**
     * JSON Object转为实体对象
     *
     * @param objJson
     * @param clazz
     * @param <T>
     * @return T
     */
    public static <T> T toModel(JsonObject objJson,
                                Class<? extends T> clazz) {
        try {
            // Fields with mismatched types make fromJson throw, and the caller gets null rather
            // than a partly filled object.
            return gson.fromJson(objJson, clazz);
        } catch (Exception e) {
            Log.e("wl","-----toModel----"+e.toString());
            Log.e("JsonUtil.toModel", e.toString());
            return null;
        }
    }

    /**
     * 将JSON数组转为列表
     *
     * @param arrJson JSON数组
     * @param clazz   c Class
     * @param <T>     T
     * @return List<T>
     */
    public static <T> List<T> toList(JsonArray arrJson,
                                     Class<? extends T> clazz) {
        Log.e("JsonUtil.toList", String.valueOf(arrJson));
        // A null array, or an array holding a single empty string (serialized as [""]), yields an
        // empty list, not null.
        if (arrJson == null || arrJson.toString().equals("[\"\"]")) {
            return new ArrayList<T>();
        }
        try {
            List<T> list = new ArrayList<T>();
            int size = arrJson.size();
            for (int i = 0; i < size; i++) {
                // Each element must be a JSON object. One bad element throws, and the whole call
                // returns null, discarding the elements already converted.
                JsonObject objJson = arrJson.get(i).getAsJsonObject();
                T t = gson.fromJson(objJson, clazz);
                list.add(t);
            }
            return list;
        } catch (Exception e) {
            Log.e("JsonUtil.toList", e.toString());
            return null;
        }
    }

    /**
     * 获取市场 渠道值
     */
    public static String getChannel(Context context) {
        String channel = "";
        // sourceDir is the path of the installed APK, which is opened as a zip so that its entry
        // names can be scanned.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                Log.d("wl", "------entryName-------"+entryName);

                // The first entry whose full name contains "mtchannel" is taken, and the scan
                // stops there.
                if (entryName.contains("mtchannel")) {
                    Log.d("wl", "------mtchannel-------"+entryName);
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The value is everything after the first underscore. For example, "mtchannel_store_x"
        // splits into "mtchannel", "store" and "x"; split[0] has length 9, so substring(10) gives
        // "store_x". With no match, channel stays "", which splits into one part, so "" is
        // returned.
        String[] split = channel.split("_");
        if (split == null || split.length < 2) {
            return "";
        }
        return channel.substring(split[0].length() + 1);
    }
}
