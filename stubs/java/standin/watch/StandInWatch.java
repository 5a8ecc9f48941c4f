/*
 * The stand-in watch (stubs/): a watch is a device, which can't be had. This one attaches to the
 * vendor SDK stand-in (WearableManager.setWatch) and answers the app's text protocol from the
 * records that the person running it gives it: its model and protocol version (GET,0), its step
 * days (GET,10), heart rates (GET,14), sleep records (GET,13) and sleep times (GET,12). It answers
 * each "GET,n" frame with "GET,n," and its records; its sport records go out one at a time
 * (GET,17 names the next one, GET,18 sends it in pages, each page after an acknowledgement, the
 * last one marked "end"; the last page's acknowledgement marks the record as delivered). It keeps
 * every frame it was sent (the app's
 * acknowledgements and settings), answers the firmware type check, and keeps the find-me alert
 * level. push() sends what the watch itself starts (camera, find phone, a heart rate, a time sync
 * request). fromSystemProperties() builds one from "watch.*" properties for the app's start.
 */
package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** One sport record: mode (1 run, 2 walk, 4 ride, 11 climb), start yyyy-MM-dd HH:mm:ss,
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
        // fields 5 to 25 of the app's joined record: 12 to 18 and 20 to 24 are averages, counts
        // and limits that this watch doesn't measure, 15 the mean heart rate, 19 the heart rates
        sports.add(mode + "," + startFields + "," + seconds + "," + distance + "," + kcal + "," + pace + "," + speed
                + ",0,0,0," + (hearts.length == 0 ? 0 : heartSum / hearts.length) + ",0,0,0," + heartList
                + ",0,0,0,0,0," + String.join(":", track));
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
        List<String> records;
        switch (command) {
            case "GET,0":
                push("GET,0," + model + "," + version);
                return;
            case "GET,10":
                records = steps;
                break;
            case "GET,14":
                records = heartRates;
                break;
            case "GET,13":
                push("GET,13,1,1," + join(sleeps));
                return;
            case "GET,12":
                records = sleepTimes;
                break;
            case "GET,17":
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
