/*
 * Stand-in for the cloud storage SDK's UploadManager. The storage server can't be had: the file
 * goes straight to the address that the upload token's policy names as its callback (the app's
 * backend), which stores it and answers as the storage server would relay it. An upload token is
 * "accessKey:signature:policy", the policy being URL-safe Base64 of JSON with "callbackUrl".
 * The handler is answered on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject body = null;
                try {
                    String[] parts = token.split(":");
                    JSONObject policy = new JSONObject(new String(
                            Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
                    String url = policy.getString("callbackUrl") + "?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(new File(filePath));
                         OutputStream out = connection.getOutputStream()) {
                        copy(in, out);
                    }
                    int status = connection.getResponseCode();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        if (in != null) {
                            copy(in, answer);
                        }
                    }
                    String text = answer.toString("UTF-8");
                    body = text.isEmpty() ? null : new JSONObject(text);
                    info = new ResponseInfo(status, status == 200 ? null : text);
                } catch (IOException | JSONException | RuntimeException e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject response = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, response);
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
