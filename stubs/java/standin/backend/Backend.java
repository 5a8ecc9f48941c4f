/*
 * The replacement backend (stubs/): the app's maker's server can't be had, so this small server
 * answers every endpoint that the app calls, as the app calls and reads it, from the data uploaded
 * while it runs (nothing is canned: a day's steps are the sum of that day's uploaded records, and
 * so on). Run it on its own with `java standin.backend.Backend <port>`, or in-process with
 * start(0) and stop(). E-mail codes that it would send are printed.
 */
package standin.backend;

import com.garsavan.library.utils.MD5Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Backend {

    /** The app's URL config keys and the paths this server answers them on. */
    private static final String[][] URLS = {
            {"getRegCaptcha", "v1/user/get-reg-email-captcha"}, {"getResetCaptcha", "v1/user/get-reset-email-captcha"},
            {"localRegister", "v1/user/local-register"}, {"localRegisterExt", "v1/user/local-register-ext"},
            {"localLogin", "v1/user/local-login"}, {"resetPassword", "v1/user/reset-password"},
            {"thirdLogin", "v1/user/third-login"}, {"thirdLoginValid", "v1/user/third-login-valid"},
            {"modifyUserInfo", "v1/user/modify-user-info"}, {"getAvatarUploadToken", "v1/user/get-avatar-upload-token"},
            {"checkEmailRegister", "v1/user/check-email-register"}, {"checkEmailCaptcha", "v1/user/check-email-captcha"},
            {"uploadSingHeatRate", "v1/func/upload-sing-heat-rate"}, {"uploadContHeatRate", "v1/func/upload-cont-heat-rate"},
            {"batchUpSingHeatRate", "v1/func/batch-up-sing-heat-rate"}, {"batchUpContHeatRate", "v1/func/batch-up-cont-heat-rate"},
            {"getHeatRate", "v1/func/get-heat-rate"}, {"getHeatRateByDay", "v1/func/get-heat-rate-by-day"},
            {"batchDownSingHeatRate", "v1/func/batch-down-sing-heat-rate"},
            {"uploadPedomrInfo", "v1/func/upload-pedomr-info"}, {"batchUpPedomrInfo", "v1/func/batch-up-pedomr-info"},
            {"getPedomr", "v1/func/get-pedomr"}, {"getPedomrByDay", "v1/func/get-pedomr-by-day"},
            {"batchDownPedomrInfo", "v1/func/batch-down-pedomr-info"},
            {"getSummarizePedomrInfoByDay", "v1/func/get-summarize-pedomr-info-by-day"},
            {"getSummarizePedomrInfoByScope", "v1/func/get-summarize-pedomr-info-by-scope"},
            {"getSummarizePedomrInfoByMonth", "v1/func/get-summarize-pedomr-info-by-month"},
            {"uploadTargetRate", "v1/func/upload-target-rate"},
            {"uploadSleepInfo", "v1/func/upload-sleep-info"}, {"batchUpSleepInfo", "v1/func/batch-up-sleep-info"},
            {"getSleep", "v1/func/get-sleep"}, {"getSleepByDay", "v1/func/get-sleep-by-day"},
            {"batchUpSleepStatus", "v1/func/batch-up-sleep-status"}, {"getSleepStatusByDay", "v1/func/get-sleep-status-by-day"},
            {"getSummarizeSleepByDay", "v1/func/get-summarize-sleep-by-day"},
            {"batchDownSleepInfo", "v1/func/batch-down-sleep-info"},
            {"batchDownSummarizeSleepInfo", "v1/func/batch-down-summarize-sleep-info"},
            {"uploadGpsInfo", "v1/func/upload-gps-info"}, {"batchUpGpsInfo", "v1/func/batch-up-gps-info"},
            {"getSummarizeGpsInfo", "v1/func/get-summarize-gps-info"}, {"getTrackPath", "v1/func/get-track-path"},
            {"getSummarizeTrackPath", "v1/func/get-summarize-track-path"},
            {"uploadWatchTrack", "v1/func/upload-watch-track"}, {"getWatchTrackByDay", "v1/func/get-watch-track-by-day"},
            {"getUnionTrackByDay", "v1/func/get-union-track-by-day"},
            {"feedback", "v1/about/feedback"}, {"checkApkUpdate", "v1/about/check-apk-update"},
            {"secretProtocol", "site/secret-protocol"}, {"registerProtocol", "site/register-protocol"},
            {"userHelpIndex", "site/user-help-index"}, {"appQrCode", "site/app-qr-code"},
    };

    private static final int FIRST_USER_ID = 10001;

    /** One account and what it uploaded. */
    static final class Account {
        final int id;
        String email;
        String password;
        final Map<String, String> profile = new LinkedHashMap<>();
        /** Uploads keyed by start time in seconds: a record sent again replaces itself. */
        final TreeMap<Long, int[]> heartRates = new TreeMap<>();
        final TreeMap<Long, int[]> steps = new TreeMap<>();
        final TreeMap<Long, int[]> sleeps = new TreeMap<>();
        final TreeMap<Long, int[]> sleepStatus = new TreeMap<>();
        final TreeMap<Long, double[]> gps = new TreeMap<>();
        final List<JsonObject> watchTracks = new ArrayList<>();
        final Set<String> goalDays = new HashSet<>();

        Account(int id) {
            this.id = id;
            profile.put("nickname", "");
            profile.put("stature", "170");
            profile.put("weight", "60");
            profile.put("gender", "0");
            profile.put("nationality", "");
            profile.put("avatar", "");
            profile.put("birthday", "");
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> byEmail = new HashMap<>();
    private final Map<String, Integer> byThirdUid = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> salts = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> statistics = new ArrayList<>();
    private HttpLite http;

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.http = new HttpLite(port, new HttpLite.Handler() {
            @Override
            public HttpLite.Response handle(HttpLite.Request request) throws Exception {
                return backend.route(request);
            }
        });
        return backend;
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on " + backend.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return http.port();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() throws IOException {
        http.stop();
    }

    /** A firmware file that the update endpoints serve under /packages_ota/. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized Account account(int id) {
        return accounts.get(id);
    }

    // ---------------------------------------------------------------- plumbing

    private static HttpLite.Response json(JsonObject body) {
        return new HttpLite.Response(200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static HttpLite.Response answer(int status, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        return json(body);
    }

    private static HttpLite.Response ok(JsonElement data) {
        return answer(200, "success", data);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else {
                o.addProperty(k, v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }


    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    static String day(long seconds) {
        return format("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private static long dayStart(String day) throws ParseException {
        return format("yyyy-MM-dd").parse(day).getTime() / 1000;
    }




    private synchronized HttpLite.Response route(HttpLite.Request r) throws Exception {
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        switch (path) {
            case "auth/get-public-key": {
                String publicKey = randomHex(16);
                String salt = randomHex(8);
                salts.put(publicKey, salt);
                return ok(obj("publicKey", publicKey, "salt", salt));
            }
            case "auth/get-access-token": {
                String publicKey = r.param("publicKey");
                String salt = publicKey == null ? null : salts.remove(publicKey);
                if (salt == null || !MD5Utils.getMd5Value(publicKey + salt).equals(r.param("authKey"))) {
                    return answer(10012, "authKey does not match", null);
                }
                String token = randomHex(20);
                tokens.add(token);
                return ok(obj("accessToken", token));
            }
            case "v1/user/get-entry-config": {
                JsonObject urls = new JsonObject();
                for (String[] url : URLS) {
                    urls.addProperty(url[0], baseUrl() + "/" + url[1]);
                }
                return ok(obj("http", urls, "https", urls));
            }
            case "statistic/phone-watch-func": {
                JsonObject stat = obj("watchType", r.param("watchType"), "devInfo", r.param("devInfo"));
                stat.add("data", JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.param("data")), StandardCharsets.UTF_8)));
                statistics.add(stat);
                return ok(null);
            }
            case "maps/api/geocode/json": {
                // stands in for Google's reverse geocoder, which can't be had: the address names
                // the coordinates asked about, as the map stand-in's geocoder does
                String[] latLng = r.param("latlng").split(",");
                double lat = Double.parseDouble(latLng[0]);
                double lng = Double.parseDouble(latLng[1]);
                JsonArray results = new JsonArray();
                results.add(obj("formatted_address", String.format(Locale.US, "%.5f°%s, %.5f°%s", Math.abs(lat),
                        lat < 0 ? "S" : "N", Math.abs(lng), lng < 0 ? "W" : "E")));
                return new HttpLite.Response(200, "application/json;charset=UTF-8",
                        obj("results", results, "status", "OK").toString().getBytes(StandardCharsets.UTF_8));
            }
            case "v2/me": {
                // stands in for LinkedIn's profile service, which can't be had: the id is that of
                // the account that the bearer token names (the sign-in stand-in's tokens do)
                String auth = r.header("authorization");
                // LinkedIn answers 401 to a bearer token it did not issue, but here any non-empty
                // bearer token is accepted. The answer also carries only id, without the other
                // profile fields that LinkedIn's own answer has.
                if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                    return new HttpLite.Response(401, "application/json;charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
                }
                return new HttpLite.Response(200, "application/json;charset=UTF-8",
                        obj("id", auth.substring(7)).toString().getBytes(StandardCharsets.UTF_8));
            }
            default:
                break;
        }
        if (path.startsWith("packages_ota/") || path.startsWith("files/")) {
            byte[] file = files.get(path);
            return file == null ? new HttpLite.Response(404, "text/plain", new byte[0])
                    : new HttpLite.Response(200, "application/octet-stream", file);
        }
        if (path.startsWith("site/")) {
            String title = path.substring(5).replace('-', ' ');
            return new HttpLite.Response(200, "text/html;charset=UTF-8",
                    ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("upload/avatar")) {
            return uploadAvatar(r);
        }
        String token = r.header("Access-Token");
        if (token == null || !tokens.contains(token)) {
            return answer(10013, "access token expired", null);
        }
        if (path.startsWith("v1/user/")) {
            return user(path.substring(8), r);
        }
        Account account = accounts.get(userId(r));
        if (account == null) {
            return answer(20001, "unknown user", null);
        }
        if (path.startsWith("v1/func/")) {
            return Data.handle(this, account, path.substring(8), r);
        }
        if (path.equals("v1/about/feedback")) {
            feedback.add(obj("userId", account.id, "type", r.param("type"), "advanceInfo", r.param("advanceInfo"),
                    "concatInfo", r.param("concatInfo")));
            return ok(null);
        }
        return new HttpLite.Response(404, "text/plain", new byte[0]);
    }

    private int userId(HttpLite.Request r) {
        String session = r.header("Session-Id");
        try {
            if (session != null && !session.isEmpty()) {
                return Integer.parseInt(session);
            }
            String info = r.query.get("info");
            return info == null ? -1 : JsonParser.parseString(info).getAsJsonObject().get("userId").getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject userData(Account a) {
        JsonObject data = obj("userId", String.valueOf(a.id));
        for (Map.Entry<String, String> e : a.profile.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        return data;
    }

    private Account newAccount() {
        Account a = new Account(FIRST_USER_ID + accounts.size());
        accounts.put(a.id, a);
        return a;
    }

    private String sendCode(String email, String purpose) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(purpose + ":" + email, code);
        System.out.println("backend: " + purpose + " code for " + email + ": " + code);
        return code;
    }

    private boolean codeMatches(String email, String purpose, String code) {
        return code != null && code.equals(codes.get(purpose + ":" + email));
    }

    private HttpLite.Response user(String action, HttpLite.Request r) {
        String email = r.param("email");
        Integer known = email == null ? null : byEmail.get(email);
        switch (action) {
            case "get-reg-email-captcha":
                if (known != null) {
                    return answer(21003, "this e-mail is already registered", null);
                }
                sendCode(email, "register");
                return ok(null);
            case "get-reset-email-captcha":
                if (known == null) {
                    return answer(21004, "this e-mail is not registered", null);
                }
                sendCode(email, "reset");
                return ok(null);
            case "check-email-captcha":
                return ok(obj("status", codeMatches(email, "1".equals(r.param("type")) ? "reset" : "register",
                        r.param("captcha")) ? "0" : "1"));
            case "check-email-register":
                return ok(obj("status", known != null ? "0" : "1"));
            case "local-register":
            case "local-register-ext": {
                if (known != null) {
                    return answer(21003, "this e-mail is already registered", null);
                }
                if (action.equals("local-register") && !codeMatches(email, "register", r.param("captcha"))) {
                    return answer(21005, "wrong verification code", null);
                }
                Account a = newAccount();
                a.email = email;
                a.password = r.param("password");
                a.profile.put("nickname", email.substring(0, Math.max(0, email.indexOf('@'))));
                byEmail.put(email, a.id);
                codes.remove("register:" + email);
                return ok(userData(a));
            }
            case "local-login": {
                if (known == null) {
                    return answer(21004, "this e-mail is not registered", null);
                }
                Account a = accounts.get(known);
                if (!a.password.equals(r.param("password"))) {
                    return answer(21006, "wrong password", null);
                }
                return ok(userData(a));
            }
            case "reset-password": {
                if (known == null) {
                    return answer(21004, "this e-mail is not registered", null);
                }
                if (!codeMatches(email, "reset", r.param("captcha"))) {
                    return answer(21005, "wrong verification code", null);
                }
                accounts.get(known).password = r.param("password");
                codes.remove("reset:" + email);
                return ok(null);
            }
            case "third-login": {
                String key = r.param("channel") + ":" + r.param("uid");
                Integer id = byThirdUid.get(key);
                Account a = id == null ? newAccount() : accounts.get(id);
                byThirdUid.put(key, a.id);
                return ok(userData(a));
            }
            default:
                break;
        }
        Account a = accounts.get(userId(r));
        if (a == null) {
            return answer(20001, "unknown user", null);
        }
        switch (action) {
            case "modify-user-info":
                for (String field : new String[]{"nationality", "nickname", "stature", "weight", "avatar", "gender", "birthday"}) {
                    String value = r.param(field);
                    if (value != null && !value.isEmpty()) {
                        a.profile.put(field, value);
                    }
                }
                return ok(userData(a));
            case "get-avatar-upload-token": {
                JsonObject policy = obj("scope", "avatar", "deadline", System.currentTimeMillis() / 1000 + 3600,
                        "callbackUrl", baseUrl() + "/upload/avatar", "userId", a.id);
                String encoded = Base64.getUrlEncoder().withoutPadding()
                        .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
                String signature = MD5Utils.getMd5Value(encoded + a.id);
                tokens.add("upload:" + signature);
                return ok(obj("uploadToken", "standin:" + signature + ":" + encoded));
            }
            default:
                return new HttpLite.Response(404, "text/plain", new byte[0]);
        }
    }

    private HttpLite.Response uploadAvatar(HttpLite.Request r) {
        String[] parts = r.param("token") == null ? new String[0] : r.param("token").split(":");
        if (parts.length != 3 || !tokens.contains("upload:" + parts[1])) {
            return answer(401, "bad upload token", null);
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Account a = accounts.get(policy.get("userId").getAsInt());
        String name = "files/avatar/" + r.param("key");
        files.put(name, r.body);
        String avatarPath = baseUrl() + "/" + name;
        a.profile.put("avatar", avatarPath);
        return ok(obj("avatarPath", avatarPath));
    }

    static Calendar calendar(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return c;
    }

    static long dayStartOf(String day) {
        try {
            return dayStart(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad day " + day);
        }
    }
}
