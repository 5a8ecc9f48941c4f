/*
 * Part of the replacement backend (stubs/, standin.backend): the health and track endpoints
 * (v1/func/...). Uploads are kept per account; every query is computed from them, in the units
 * that the app reads: heart rate and sleep start times in seconds, as the app uploads them (its
 * beans scale them to milliseconds on read), step start times in seconds (as text), distances in
 * centimetres, calories in calories, times in seconds.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

final class Data {

    private static final long DAY = 24 * 3600;
    /** A gap in the phone's fixes longer than this starts a new track. */
    private static final long TRACK_GAP = 10 * 60;

    private Data() {
    }

    private static HttpLite.Response ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("message", "success");
        if (data != null) {
            body.add("data", data);
        }
        return new HttpLite.Response(200, "application/json;charset=UTF-8",
                body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : Double.parseDouble(e.getAsString());
    }

    private static JsonArray records(HttpLite.Request r) {
        JsonElement data = JsonParser.parseString(r.param("data"));
        if (data.isJsonArray()) {
            return data.getAsJsonArray();
        }
        JsonArray one = new JsonArray();
        one.add(data);
        return one;
    }

    private static <V> SortedMap<Long, V> between(java.util.TreeMap<Long, V> map, long from, long to) {
        return map.subMap(from, to);
    }

    private static String hhmm(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    static HttpLite.Response handle(Backend backend, Backend.Account a, String action, HttpLite.Request r) {
        String day = r.param("day");
        long dayStart = day == null ? 0 : Backend.dayStartOf(day);
        switch (action) {
            // ------------------------------------------------ heart rate
            case "batch-up-sing-heat-rate":
            case "batch-up-cont-heat-rate":
                for (JsonElement e : records(r)) {
                    JsonObject rec = e.getAsJsonObject();
                    a.heartRates.put((long) num(rec, "startTime"), new int[]{(int) num(rec, "bpm")});
                }
                return ok(null);
            case "get-heat-rate":
            case "get-heat-rate-by-day": {
                JsonArray out = new JsonArray();
                Map<Long, int[]> chosen = day == null ? a.heartRates : between(a.heartRates, dayStart, dayStart + DAY);
                for (Map.Entry<Long, int[]> e : chosen.entrySet()) {
                    out.add(o("startTime", e.getKey(), "bpm", String.valueOf(e.getValue()[0]), "createdAt", e.getKey()));
                }
                return ok(out);
            }
            // ------------------------------------------------ steps
            case "batch-up-pedomr-info":
                for (JsonElement e : records(r)) {
                    JsonObject rec = e.getAsJsonObject();
                    a.steps.put((long) num(rec, "startTime"), new int[]{(int) num(rec, "step"), (int) num(rec, "dist"),
                            (int) num(rec, "cal"), (int) num(rec, "type")});
                }
                return ok(null);
            case "get-pedomr":
            case "get-pedomr-by-day": {
                JsonArray out = new JsonArray();
                Map<Long, int[]> chosen = day == null ? a.steps : between(a.steps, dayStart, dayStart + DAY);
                for (Map.Entry<Long, int[]> e : chosen.entrySet()) {
                    int[] v = e.getValue();
                    out.add(o("startTime", String.valueOf(e.getKey()), "step", String.valueOf(v[0]), "dist", String.valueOf(v[1]),
                            "cal", String.valueOf(v[2]), "type", v[3]));
                }
                return ok(out);
            }
            case "upload-target-rate":
                a.goalDays.add(day);
                return ok(null);
            case "get-summarize-pedomr-info-by-day": {
                int[] total = stepTotal(a, dayStart);
                JsonArray hours = new JsonArray();
                int cumulative = 0;
                for (int h = 0; h < 24; h++) {
                    int inHour = 0;
                    for (int[] v : between(a.steps, dayStart + h * 3600L, dayStart + (h + 1) * 3600L).values()) {
                        inHour += v[0];
                    }
                    cumulative += inHour;
                    hours.add(o("intervalTime", String.format(Locale.US, "%02d:00", h), "promoteNum", inHour, "stepDay", day,
                            "stepNum", cumulative));
                }
                return ok(o("step", total[0], "dist", total[1], "cal", total[2], "time", total[3], "stepData", hours));
            }
            case "get-summarize-pedomr-info-by-scope": {
                long from = Backend.dayStartOf(r.param("startTime"));
                long to = Backend.dayStartOf(r.param("endTime"));
                JsonArray days = new JsonArray();
                int[] sum = new int[4];
                int counted = 0;
                for (long d = from; d <= to; d = nextDay(d)) {
                    int[] total = stepTotal(a, d);
                    days.add(o("stepDay", new SimpleDateFormat("MM-dd", Locale.US).format(new Date(d * 1000)),
                            "stepNum", total[0], "promoteNum", total[0], "intervalTime", Backend.day(d)));
                    if (total[0] > 0) {
                        counted++;
                        for (int i = 0; i < 4; i++) {
                            sum[i] += total[i];
                        }
                    }
                }
                int n = Math.max(1, counted);
                return ok(o("avgStep", sum[0] / n, "avgDist", sum[1] / n, "avgCal", sum[2] / n, "avgTime", sum[3] / n, "stepData", days));
            }
            case "get-summarize-pedomr-info-by-month": {
                String month = r.param("month");
                long first = Backend.dayStartOf(month + "-01");
                long now = System.currentTimeMillis() / 1000;
                int[] sum = new int[4];
                int counted = 0;
                int elapsed = 0;
                int goals = 0;
                for (long d = first; d < nextMonth(first) && d <= now; d = nextDay(d)) {
                    elapsed++;
                    if (a.goalDays.contains(Backend.day(d))) {
                        goals++;
                    }
                    int[] total = stepTotal(a, d);
                    if (total[0] > 0) {
                        counted++;
                        for (int i = 0; i < 4; i++) {
                            sum[i] += total[i];
                        }
                    }
                }
                int n = Math.max(1, counted);
                return ok(o("avgStep", sum[0] / n, "avgDist", sum[1] / n, "avgCal", sum[2] / n, "avgTime", sum[3] / n,
                        "targetRate", elapsed == 0 ? 0 : goals * 100 / elapsed));
            }
            case "batch-down-pedomr-info": {
                String month = r.param("month");
                long first = Backend.dayStartOf(month + "-01");
                JsonArray out = new JsonArray();
                for (long d = first; d < nextMonth(first); d = nextDay(d)) {
                    int[] total = stepTotal(a, d);
                    if (total[0] > 0) {
                        out.add(o("startTime", String.valueOf(d), "step", String.valueOf(total[0]), "dist", String.valueOf(total[1]),
                                "cal", String.valueOf(total[2]), "type", 0));
                    }
                }
                return ok(out);
            }
            // ------------------------------------------------ sleep
            case "batch-up-sleep-info":
                for (JsonElement e : records(r)) {
                    JsonObject rec = e.getAsJsonObject();
                    a.sleeps.put((long) num(rec, "startTime"), new int[]{(int) num(rec, "step"), (int) num(rec, "quality")});
                }
                return ok(null);
            case "get-sleep":
            case "get-sleep-by-day": {
                JsonArray out = new JsonArray();
                Map<Long, int[]> chosen = day == null ? a.sleeps : between(a.sleeps, dayStart, dayStart + DAY);
                for (Map.Entry<Long, int[]> e : chosen.entrySet()) {
                    out.add(o("startTime", e.getKey(), "step", e.getValue()[0], "quality", e.getValue()[1]));
                }
                return ok(out);
            }
            case "batch-up-sleep-status":
                for (JsonElement e : records(r)) {
                    JsonObject rec = e.getAsJsonObject();
                    a.sleepStatus.put((long) num(rec, "uploadTime"), new int[]{(int) num(rec, "deepDur"), (int) num(rec, "lightDur")});
                }
                return ok(null);
            case "get-sleep-status-by-day": {
                JsonArray out = new JsonArray();
                for (Map.Entry<Long, int[]> e : between(a.sleepStatus, dayStart, dayStart + DAY).entrySet()) {
                    out.add(o("deepDur", e.getValue()[0], "lightDur", e.getValue()[1], "uploadTime", e.getKey()));
                }
                return ok(out);
            }
            case "get-summarize-sleep-by-day": {
                Night night = night(a, dayStart);
                return ok(o("quality", night.quality(), "deepDur", night.deep, "lightDur", night.light,
                        "startSleep", night.start == 0 ? "" : hhmm(night.start), "endSleep", night.end == 0 ? "" : hhmm(night.end)));
            }
            case "batch-down-sleep-info": {
                long first = Backend.dayStartOf(r.param("month") + "-01");
                JsonArray out = new JsonArray();
                for (long d = first; d < nextMonth(first); d = nextDay(d)) {
                    Night night = night(a, d);
                    if (night.deep + night.light > 0) {
                        out.add(o("good", String.valueOf(night.deep), "normal", String.valueOf(night.light), "poor", String.valueOf(night.awake),
                                "sumSleepTime", String.valueOf(night.deep + night.light), "sleepDay", Backend.day(d),
                                "startSleep", String.valueOf(night.start), "endSleep", String.valueOf(night.end)));
                    }
                }
                return ok(out);
            }
            // ------------------------------------------------ tracks
            case "upload-gps-info":
                a.gps.put((long) Double.parseDouble(r.param("uploadTime")), new double[]{Double.parseDouble(r.param("lat")),
                        Double.parseDouble(r.param("lng")), Double.parseDouble(r.param("alt")), Double.parseDouble(r.param("speed"))});
                return ok(null);
            case "batch-up-gps-info":
                for (JsonElement e : records(r)) {
                    JsonObject rec = e.getAsJsonObject();
                    a.gps.put((long) num(rec, "uploadTime"), new double[]{num(rec, "lat"), num(rec, "lng"), num(rec, "alt"), num(rec, "speed")});
                }
                return ok(null);
            case "get-summarize-gps-info": {
                JsonArray points = new JsonArray();
                double metres = 0;
                double[] last = null;
                long firstTime = 0;
                long lastTime = 0;
                for (Map.Entry<Long, double[]> e : between(a.gps, dayStart, dayStart + DAY).entrySet()) {
                    double[] p = e.getValue();
                    points.add(o("lat", p[0], "lng", p[1], "uploadTime", e.getKey()));
                    if (last != null) {
                        metres += distance(last, p);
                    } else {
                        firstTime = e.getKey();
                    }
                    last = p;
                    lastTime = e.getKey();
                }
                return ok(o("distance", Math.round(metres * 100), "cal", Math.round(metres * 60), "time", lastTime - firstTime,
                        "gpsData", points));
            }
            case "get-summarize-track-path":
                return ok(phoneTracks(a, dayStart));
            case "get-track-path": {
                JsonArray tracks = phoneTracks(a, dayStart);
                tracks.addAll(watchTracks(a, dayStart));
                return ok(o("detailData", tracks, "totalInfo", total(tracks)));
            }
            case "upload-watch-track":
                // a record sent again (the app can ask the watch twice) replaces the one with its start
                for (JsonElement e : records(r)) {
                    a.watchTracks.removeIf(w -> num(w, "startTime") == num(e.getAsJsonObject(), "startTime"));
                    a.watchTracks.add(e.getAsJsonObject());
                }
                return ok(null);
            case "get-watch-track-by-day":
                return ok(watchTracks(a, dayStart));
            case "get-union-track-by-day": {
                JsonArray tracks = phoneTracks(a, dayStart);
                tracks.addAll(watchTracks(a, dayStart));
                return ok(tracks);
            }
            default:
                return new HttpLite.Response(404, "text/plain", new byte[0]);
        }
    }

    private static long nextDay(long dayStart) {
        Calendar c = Backend.calendar(dayStart);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }

    private static long nextMonth(long dayStart) {
        Calendar c = Backend.calendar(dayStart);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }

    /** {steps, distance, calories, active seconds (100 steps a minute)} of a day's records. */
    private static int[] stepTotal(Backend.Account a, long dayStart) {
        int[] total = new int[4];
        for (int[] v : between(a.steps, dayStart, dayStart + DAY).values()) {
            total[0] += v[0];
            total[1] += v[1];
            total[2] += v[2];
        }
        total[3] = total[0] * 60 / 100;
        return total;
    }

    /** The night from 21:00 of a day to 09:00 of the next, from the sleep records (2 deep, 1 light,
     * else awake), each record standing for the 30 minutes after it. */
    static final class Night {
        int deep;
        int light;
        int awake;
        long start;
        long end;

        /** 1 good (at least a quarter deep), 2 poor, 0 when there is no sleep. */
        int quality() {
            if (deep + light == 0) {
                return 0;
            }
            return deep * 4 >= deep + light ? 1 : 2;
        }
    }

    private static Night night(Backend.Account a, long dayStart) {
        Night night = new Night();
        for (Map.Entry<Long, int[]> e : between(a.sleeps, dayStart + 21 * 3600, dayStart + 33 * 3600).entrySet()) {
            int quality = e.getValue()[1];
            if (quality == 2) {
                night.deep += 30;
            } else if (quality == 1) {
                night.light += 30;
            } else {
                night.awake += 30;
                continue;
            }
            if (night.start == 0) {
                night.start = e.getKey();
            }
            night.end = e.getKey() + 30 * 60;
        }
        return night;
    }

    private static double distance(double[] p, double[] q) {
        double dLat = Math.toRadians(q[0] - p[0]);
        double dLng = Math.toRadians(q[1] - p[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0]))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** 8 walking, 9 running, 10 vehicle, 11 resting, 12 cycling, from the speed in m/s. */
    private static int status(double speed) {
        if (speed < 0.3) {
            return 11;
        }
        if (speed < 2) {
            return 8;
        }
        if (speed < 4) {
            return 9;
        }
        return speed < 8 ? 12 : 10;
    }

    private static JsonObject track(JsonArray points, long start, long end, double metres, long cal, int status, int type) {
        long time = Math.max(0, end - start);
        JsonObject info = o("avgSpeed", time == 0 ? 0 : metres / time, "cal", cal, "distance", Math.round(metres * 100),
                "startTime", hhmm(start), "endTime", hhmm(end), "time", time, "type", type);
        return o("sportData", points, "sportInfo", info, "sportStatus", status);
    }

    /** The phone's fixes of the day, cut into tracks where they pause. */
    private static JsonArray phoneTracks(Backend.Account a, long dayStart) {
        JsonArray tracks = new JsonArray();
        List<Map.Entry<Long, double[]>> fixes = new ArrayList<>(between(a.gps, dayStart, dayStart + DAY).entrySet());
        int from = 0;
        for (int i = 1; i <= fixes.size(); i++) {
            if (i == fixes.size() || fixes.get(i).getKey() - fixes.get(i - 1).getKey() > TRACK_GAP) {
                if (i - from >= 2) {
                    JsonArray points = new JsonArray();
                    double metres = 0;
                    for (int j = from; j < i; j++) {
                        double[] p = fixes.get(j).getValue();
                        double step = j == from ? 0 : distance(fixes.get(j - 1).getValue(), p);
                        metres += step;
                        points.add(o("uploadTime", fixes.get(j).getKey(), "lat", p[0], "lng", p[1], "createdAt", fixes.get(j).getKey(),
                                "distance", metres, "speed", p[3], "setailStatus", 0));
                    }
                    long start = fixes.get(from).getKey();
                    long end = fixes.get(i - 1).getKey();
                    tracks.add(track(points, start, end, metres, Math.round(metres * 60),
                            status(end == start ? 0 : metres / (end - start)), 0));
                }
                from = i;
            }
        }
        return tracks;
    }

    /** The watch's sport records that started on the day. */
    private static JsonArray watchTracks(Backend.Account a, long dayStart) {
        JsonArray tracks = new JsonArray();
        for (JsonObject w : a.watchTracks) {
            long start = (long) num(w, "startTime");
            if (start < dayStart || start >= dayStart + DAY) {
                continue;
            }
            JsonArray points = new JsonArray();
            JsonArray trackArray = w.has("trackArray") && w.get("trackArray").isJsonArray() ? w.getAsJsonArray("trackArray") : new JsonArray();
            for (JsonElement e : trackArray) {
                JsonObject p = e.getAsJsonObject();
                points.add(o("uploadTime", start, "lat", num(p, "lat"), "lng", num(p, "lng"), "createdAt", start, "distance", 0,
                        "speed", 0, "setailStatus", 0));
            }
            long duration = (long) num(w, "duration");
            tracks.add(track(points, start, start + duration, num(w, "distance") / 100, (long) num(w, "cal"),
                    (int) num(w, "model"), 1));
        }
        return tracks;
    }

    private static JsonObject total(JsonArray tracks) {
        double metres = 0;
        long cal = 0;
        long time = 0;
        for (JsonElement e : tracks) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("sportInfo");
            metres += num(info, "distance") / 100;
            cal += (long) num(info, "cal");
            time += (long) num(info, "time");
        }
        return o("avgSpeed", time == 0 ? 0 : metres / time, "cal", cal, "distance", Math.round(metres * 100), "startTime", "",
                "endTime", "", "time", time, "type", 0);
    }
}
