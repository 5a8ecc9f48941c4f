/*
 * The stand-in BLE watch (stubs/) for watch type "5": a watch is a device, which can't be had.
 * It runs on Robolectric's Bluetooth shadows: when the app opens a GATT connection to its
 * address, it reports the connection, offers its services (settings, notices, real time, steps,
 * sleep, heart rate, device information), takes the app's writes through a relay around the app's
 * GATT callback, and answers them as notifications from the records that the person running it
 * gives it: the day's step total, sleep periods, and heart rates it measures (measure()). It
 * acknowledges the time and the user info, keeps the user info, whether it is being found, and the
 * messages the phone forwards to it.
 */
package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInBleWatch {

    private static final String BASE = "-0000-0000-00cb-075582842602";
    private static final String SIG = "-0000-1000-8000-00805f9b34fb";

    private final String address;
    private final String model;
    private final String firmware;
    private final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int[] stepTotal = {0, 0, 0};
    private final List<long[]> sleeps = new ArrayList<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private volatile boolean finding;
    private volatile int height;
    private volatile int weight;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    /** A watch with its Bluetooth address (upper case), model name and firmware revision. */
    public StandInBleWatch(String address, String model, String firmware) {
        this.address = address;
        this.model = model;
        this.firmware = firmware;
        service("0a10cb10" + BASE, "0a10cb11", "0a10cb12", "0a10cb13", "0a10cb14");
        service("0a10cb00" + BASE, "0a10cb01", "0a10cb02");
        service("0a10cb20" + BASE, "0a10cb21", "0a10cb22", "0a10cb23", "0a10cb24");
        service("0a10cb30" + BASE, "0a10cb31", "0a10cb32", "0a10cb33", "0a10cb34");
        BluetoothGattService info = new BluetoothGattService(UUID.fromString("0000180a" + SIG), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        readable(info, "00002a24" + SIG, model);
        readable(info, "00002a26" + SIG, firmware);
        services.add(info);
    }

    /** The day's totals as the watch counts them: steps, distance in metres, calories. */
    public StandInBleWatch steps(int steps, int distance, int calories) {
        stepTotal = new int[]{steps, distance, calories};
        return this;
    }

    /** One sleep period, start and end as yyyy-MM-dd HH:mm, of a type (the app keeps it as the
     * quality). */
    public StandInBleWatch sleep(int type, String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sleeps.add(new long[]{type, format.parse(start).getTime(), format.parse(end).getTime()});
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** Puts the watch in reach: the phone has BLE, and a GATT connection to this address reaches
     * this watch. */
    public StandInBleWatch attach() {
        ShadowPackageManager packages = Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(model);
        shadow.setGattConnectionInterceptor(this::connected);
        return this;
    }

    /** The messages the phone forwarded, as "type:text". */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public boolean isFinding() {
        return finding;
    }

    /** Height in cm and weight in kg, as the phone last set them. */
    public int[] userInfo() {
        return new int[]{height, weight};
    }

    /** A heart rate the watch has just measured, sent to the phone at once. */
    public void measure(int bpm) {
        notify("0a10cb01", 0x13, bpm);
    }

    private void service(String uuid, String... characteristicIds) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristicIds.length; i++) {
            boolean tx = i % 2 == 0;
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristicIds[i] + BASE),
                    tx ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_WRITE,
                    tx ? BluetoothGattCharacteristic.PERMISSION_READ : BluetoothGattCharacteristic.PERMISSION_WRITE);
            if (tx) {
                c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902" + SIG),
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
            characteristics.put(characteristicIds[i], c);
        }
        services.add(service);
    }

    private static void readable(BluetoothGattService service, String uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        service.addCharacteristic(c);
    }

    private void connected(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
        }
        this.gatt = gatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        main.post(() -> shadow.notifyConnection(address));
    }

    /** Answers one write of the phone. */
    private void received(String characteristic, byte[] data) {
        int command = data[0] & 0xff;
        switch (characteristic) {
            case "0a10cb12":
                if (command == 0x20) {
                    notify("0a10cb11", 0x7F, 0x20, 0);
                } else if (command == 0x21) {
                    height = data[1] & 0xff;
                    weight = (data[2] & 0xff) << 24 | (data[3] & 0xff) << 16 | (data[4] & 0xff) << 8 | (data[5] & 0xff);
                    notify("0a10cb11", 0x7F, 0x21);
                }
                break;
            case "0a10cb22":
                if (command == 0x50) {
                    int[] t = stepTotal;
                    int minutes = t[0] / 100;
                    notify("0a10cb21", 0x51, 0, 1, t[0] >> 16, t[0] >> 8, t[0], t[1] >> 16, t[1] >> 8, t[1],
                            t[2] >> 16, t[2] >> 8, t[2], minutes >> 8, minutes);
                    notify("0a10cb21", 0x53);
                }
                break;
            case "0a10cb24":
                if (command == 0x54) {
                    if (!sleeps.isEmpty()) {
                        long[] first = sleeps.get(0);
                        sleepPacket(0x55, first[0], first[1], sleeps.get(sleeps.size() - 1)[2]);
                    }
                    for (long[] sleep : sleeps) {
                        sleepPacket(0x56, sleep[0], sleep[1], sleep[2]);
                    }
                    notify("0a10cb23", 0x57);
                }
                break;
            case "0a10cb14":
                if (command == 0x3D) {
                    finding = data[1] == 1;
                } else if (command == 0x39) {
                    // "39 type lenHi lenLo index" and up to 15 bytes of the UTF-8 text
                    int length = (data[2] & 0xff) << 8 | (data[3] & 0xff);
                    message.write(data, 5, data.length - 5);
                    if (message.size() >= length) {
                        messages.add((data[1] & 0xff) + ":" + new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sleepPacket(int kind, long type, long start, long end) {
        int[] s = packed(start);
        int[] e = packed(end);
        notify("0a10cb23", kind, (int) type, s[0], s[1], s[2], s[3], e[0], e[1], e[2], e[3]);
    }

    /** A time as the watch packs it: 5 bits year - 2015, 4 bits month, 5 bits day, 5 bits hour,
     * 6 bits minute, most significant first. */
    private static int[] packed(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int y = c.get(Calendar.YEAR) - 2015;
        int mo = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int mi = c.get(Calendar.MINUTE);
        return new int[]{y << 3 | mo >> 1, (mo & 1) << 7 | d << 2 | h >> 3, (h & 7) << 5 | mi >> 1, (mi & 1) << 7};
    }

    /** Sends a notification on one of the watch's characteristics, after what runs now. */
    private void notify(final String characteristic, int... bytes) {
        final byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        main.post(() -> {
            BluetoothGattCharacteristic c = characteristics.get(characteristic);
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c);
        });
    }

    /** Hands every callback on to the app's, and what the phone wrote to the watch. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] data = characteristic.getValue().clone();
            final String id = characteristic.getUuid().toString().substring(0, 8);
            main.post(() -> received(id, data));
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(gatt, descriptor, status);
        }
    }
}
