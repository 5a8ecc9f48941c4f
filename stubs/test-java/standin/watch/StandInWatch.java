/*
 * The stand-in watch (stubs/): a watch is a device, which can't be had. This one attaches to the
 * vendor SDK stand-in (WearableManager.setWatch), carries its model's name as its Bluetooth name
 * (on Robolectric's device shadow, so it is on the test class path), and answers the app's text
 * protocol from the records that the person running it gives it, in the protocol of its version
 * (below 1.1 protocol 0, from 1.1 below 2.0 protocol 1, from 2.01 protocol 2, as the app reads
 * the version): its model and version (GET,0); protocol 0: heart rates (GET,1), step days
 * (GET,2), sleep records (GET,3) and the user's goal, height and weight (PS,GET); protocols 1
 * and 2: step days (GET,10), the steps of each day (GET,11), heart rates (GET,14), sleep records
 * (GET,13, the day of the night first under protocol 1) and sleep times (GET,12). It answers each
 * request with its records; its sport records go out one at a time (GET,17 names the next one,
 * GET,18 sends it in pages, each page after an acknowledgement, the last one marked "end"; the
 * last page's acknowledgement marks the record as delivered). It acknowledges the settings that
 * the app waits for (PS,SET, SET,10, SET,23) and keeps the user's goal, height and weight they
 * carry. It keeps every frame it was sent (the app's acknowledgements and settings), answers the
 * firmware type check, and keeps the find-me alert level. push() sends what the watch itself
 * starts (camera, find phone, a heart rate, a time sync request, its user record).
 * fromSystemProperties() builds one from "watch.*" properties for the app's start.
 */
package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.mediatek.wearable.WearableManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StandInWatch implements WearableManager.Watch {

    private final String address;
    private String name;
    private final String model;
    private final String version;
    private final List<String> steps = new ArrayList<>();
    private final List<String> heartRates = new ArrayList<>();
    private final List<String> sleeps = new ArrayList<>();
    private final List<String> sleepTimes = new ArrayList<>();
    private final List<String> sports = new ArrayList<>();
    /** goal|height|weight, as PS,GET answers it. */
    private String user;
    private int sportsDelivered;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private int fotaType = 1;
    private volatile int alertLevel;

    /** A watch with its Bluetooth address, model name (e.g. KW28) and protocol version (e.g. 2.05). */
    public StandInWatch(String address, String model, String version) {
        this.address = address;
        this.name = model;
        this.model = model;
        this.version = version;
    }

    /** One day's steps: day yyyy-MM-dd, steps, distance and calories in the watch's units (the app
     * takes distance ×10 as centimetres and calories ×100 as calories). */
    public StandInWatch steps(String day, int steps, int distance, int calories) {
        this.steps.add(day + "|" + steps + "|" + distance + "|" + calories);
        return this;
    }

    /** One heart rate at yyyy-MM-dd HH:mm:ss. */
    public StandInWatch heartRate(String time, int bpm) {
        heartRates.add(time + "|" + bpm);
        return this;
    }

    /** One sleep record: day, HH:mm and quality (2 deep, 1 light, 0 awake). */
    public StandInWatch sleep(String day, String time, int quality) {
        sleeps.add(day + "|" + time + "|" + quality);
        return this;
    }

    /** One night's deep and light sleep, as H:M each. */
    public StandInWatch sleepTimes(String day, String deep, String light) {
        sleepTimes.add(day + "|" + deep + "|" + light);
        return this;
    }

    /** The user's step goal, height in cm and weight in kg that the watch keeps. */
    public StandInWatch user(int goal, int height, int weight) {
        user = goal + "|" + height + "|" + weight;
        return this;
    }

    /** One sport record: mode (1 walk, 2 run, 4 climb, 11 ride), start yyyy-MM-dd HH:mm:ss,
     * duration in seconds, distance in metres and kcal (the app uploads them x100 as centimetres
     * and x1000 as calories), the heart rates measured over it, evenly spaced, and the track as
     * "lat|lng" points. */
    public StandInWatch sport(int mode, String start, int seconds, int distance, int kcal, int[] hearts, String... track) {
        int heartSum = 0;
        StringBuilder heartList = new StringBuilder();
        for (int heart : hearts) {
            heartSum += heart;
            heartList.append(heartList.length() > 0 ? ":" : "").append(heart);
        }
        String pace = distance == 0 ? "0" : String.valueOf(seconds * 1000 / distance);
        String speed = seconds == 0 ? "0" : String.valueOf(distance * 3.6f / seconds);
        String startFields = start.replace('-', '|').replace(' ', '|').replace(':', '|');
        // fields 5 to 25 of the app's joined record: 12 to 19 and 21 to 24 are averages, counts
        // and limits that this watch doesn't measure (19 the shortest stride), 15 the mean heart
        // rate, 20 the heart rates
        sports.add(mode + "," + startFields + "," + seconds + "," + distance + "," + kcal + "," + pace + "," + speed
                + ",0,0,0," + (hearts.length == 0 ? 0 : heartSum / hearts.length) + ",0,0,0,0," + heartList
                + ",0,0,0,0," + String.join(":", track));
        return this;
    }

    public StandInWatch fotaType(int bitmask) {
        fotaType = bitmask;
        return this;
    }

    /** The watch described by the system properties watch.address, watch.model, watch.version and
     * the records watch.steps, watch.heart, watch.sleep, watch.sleeptimes (";"-separated, each in
     * the form of the matching method's arguments joined by "|"); null without watch.address. */
    public static StandInWatch fromSystemProperties() {
        String address = System.getProperty("watch.address");
        if (address == null) {
            return null;
        }
        StandInWatch watch = new StandInWatch(address, System.getProperty("watch.model", "KW28"),
                System.getProperty("watch.version", "2.05"));
        watch.steps.addAll(list("watch.steps"));
        watch.heartRates.addAll(list("watch.heart"));
        watch.sleeps.addAll(list("watch.sleep"));
        watch.sleepTimes.addAll(list("watch.sleeptimes"));
        return watch;
    }

    private static List<String> list(String property) {
        List<String> records = new ArrayList<>();
        for (String record : System.getProperty(property, "").split(";")) {
            if (!record.trim().isEmpty()) {
                records.add(record.trim());
            }
        }
        return records;
    }

    /** Attaches this watch to the SDK, as if it were in reach. */
    public StandInWatch attach() {
        Shadow.<ShadowBluetoothDevice>extract(getDevice()).setName(name);
        WearableManager.getInstance().setWatch(this);
        return this;
    }

    /** The frames the phone sent, as text, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public int alertLevel() {
        return alertLevel;
    }

    public String name() {
        return name;
    }

    /** Sends a text-protocol frame that the watch starts, e.g. "SET,14,1". */
    public void push(String payload) {
        WearableManager.getInstance().onWatchFrame(
                ("KCT_PEDOMETER kct_pedometer 0 0 " + payload.length() + " " + payload).getBytes());
    }

    @Override
    public BluetoothDevice getDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    @Override
    public boolean accept(BluetoothDevice device, int workingMode) {
        return true;
    }

    @Override
    public String rename(String newName) {
        name = newName;
        Shadow.<ShadowBluetoothDevice>extract(getDevice()).setName(name);
        return name;
    }

    @Override
    public int getVersion() {
        return (int) Math.round(Double.parseDouble(version) * 100);
    }

    @Override
    public void receive(byte[] frame) {
        String text = new String(frame);
        received.add(text);
        String[] words = text.split(" ", 6);
        if (words.length < 6) {
            return;
        }
        String tag = words[1];
        String payload = words[5].trim();
        if ("fota".equals(tag) && payload.equals("TYPE")) {
            String reply = "TYPE," + fotaType;
            WearableManager.getInstance().onWatchFrame(("watch fota 0 0 " + reply.length() + " " + reply).getBytes());
        } else if ("fmp".equals(tag) && payload.startsWith("ALERT,")) {
            alertLevel = Integer.parseInt(payload.substring(6));
        } else if ("kct_pedometer".equals(tag)) {
            answer(payload);
        }
    }

    private void answer(String command) {
        List<String> records = new ArrayList<>();
        double v = Double.parseDouble(version);
        int protocol = v >= 2.01 ? 2 : v >= 1.1 && v < 2.0 ? 1 : 0;
        if (command.startsWith("PS,SET,") || command.startsWith("SET,10,")) {
            String[] f = command.substring(command.indexOf(',', 3) + 1).split("\\|");
            user = command.startsWith("PS") ? f[0] + "|" + f[1] + "|" + f[2] : f[0] + "|" + f[2] + "|" + f[3];
            push(command.startsWith("PS") ? "PS,RET" : "RET,SET,10,1");
            return;
        } else if (command.startsWith("SET,23,")) {
            user = command.substring(7) + (user == null ? "|0|0" : user.substring(user.indexOf('|')));
            push("RET,SET,23,ok");
            return;
        } else if (command.equals("GET,0")) {
            push("GET,0," + model + "," + version);
            return;
        }
        // protocols 1 and 2 take the same requests; "1" stands for both
        switch (Math.min(protocol, 1) + " " + command) {
            case "0 GET,1":
                for (String heart : heartRates) {
                    records.add("3|" + heart);
                }
                break;
            case "0 GET,2":
                for (String day : steps) {
                    records.add(day.replaceFirst("\\|", " 00:00:00|"));
                }
                break;
            case "0 GET,3":
                for (String sleep : sleeps) {
                    String[] f = sleep.split("\\|");
                    records.add(f[0] + " " + f[1] + ":00|0|" + f[2]);
                }
                break;
            case "0 PS,GET":
                if (user != null) {
                    push("PS,GET," + user);
                }
                return;
            case "1 GET,10":
                records = steps;
                break;
            case "1 GET,11":
                for (String day : steps) {
                    // the day's steps as one slot from 00:00, distance and calories in the units
                    // that the app uploads them in (centimetres, calories)
                    String[] f = day.split("\\|");
                    records.add(f[0] + "|00:00|0|" + f[1] + "|" + Integer.parseInt(f[2]) * 10 + "|" + Integer.parseInt(f[3]) * 100);
                }
                if (!records.isEmpty()) {
                    push("GET,11,1,1," + join(records));
                }
                return;
            case "1 GET,14":
                records = heartRates;
                break;
            case "1 GET,13":
                for (String sleep : sleeps) {
                    String[] f = sleep.split("\\|");
                    records.add(protocol == 2 ? sleep : nightOf(f[0], f[1]) + "|" + f[2] + "|" + f[1]);
                }
                push("GET,13,1,1," + join(records));
                return;
            case "1 GET,12":
                records = sleepTimes;
                break;
            case "1 GET,17":
                push(sportsDelivered < sports.size() ? "GET,17," + (sportsDelivered + 1) : "GET,17");
                return;
            default:
                sportPage(command);
                return;
        }
        if (!records.isEmpty()) {
            push(command + "," + join(records));
        }
    }

    /** The day of the night that a sleep record at day HH:mm belongs to: the day before, for a
     * time before 18:00. */
    private static String nightOf(String day, String time) {
        if (Integer.parseInt(time.substring(0, time.indexOf(':'))) >= 18) {
            return day;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** A page is "GET,18,n,c,p," and a part of record n, page p of c. GET,18,n sends record n's
     * first page; RET,GET,18,n,c,p the page after p, or, after the last one, marks the record as
     * delivered. A page holds at most 100 characters of the record; the last one ends with ",end". */
    private void sportPage(String command) {
        String[] f = command.split(",");
        boolean ack = command.startsWith("RET,GET,18,") && f.length == 6;
        if (!ack && !(command.startsWith("GET,18,") && f.length == 3)) {
            return;
        }
        int record = Integer.parseInt(f[ack ? 3 : 2]);
        int page = ack ? Integer.parseInt(f[5]) + 1 : 1;
        String body = sports.get(record - 1);
        int pages = (body.length() + 99) / 100;
        if (page > pages) {
            sportsDelivered = Math.max(sportsDelivered, record);
            return;
        }
        push("GET,18," + record + "," + pages + "," + page + ","
                + body.substring((page - 1) * 100, Math.min(body.length(), page * 100)) + (page == pages ? ",end" : ""));
    }

    private static String join(List<String> records) {
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(record);
        }
        return sb.toString();
    }
}
