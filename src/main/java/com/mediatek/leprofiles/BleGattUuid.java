/*
 * Holds constant GATT UUIDs, grouped as services, characteristics and descriptors. Standard ones
 * are built from 16-bit assigned numbers on the Bluetooth base UUID, and the time format entries
 * are full 128-bit values.
 */
package com.mediatek.leprofiles;

import java.util.UUID;

/**
 * The GATT UUIDs of the LE profiles: the Bluetooth SIG's assigned numbers, and the vendor's own
 * time format service.
 */
public final class BleGattUuid {

    /**
     * Private, so the class is never instantiated.
     */
    private BleGattUuid() {
    }

    static UUID sig(int assignedNumber) {
        // Places the 16-bit number in the first group of the Bluetooth base UUID: 0x180F gives
        // 0000180f-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", assignedNumber));
    }

    public static final class Service {
        public static final UUID IMMEDIATE_ALERT = sig(0x1802);
        public static final UUID LINK_LOST = sig(0x1803);
        public static final UUID TX_POWER = sig(0x1804);
        public static final UUID CURRENT_TIME = sig(0x1805);
        public static final UUID BATTERY_SERVICE = sig(0x180F);
        public static final UUID ALERT_NOTIFICATION = sig(0x1811);
        /**
         * A full 128-bit value, not built on the base UUID.
         */
        public static final UUID TIME_FORMAT_SERVICE = UUID.fromString("c6a22905-f821-18bf-9704-0266f20e80fd");
    }

    public static final class Char {
        public static final UUID ALERT_LEVEL = sig(0x2A06);
        public static final UUID TX_POWER_LEVEL = sig(0x2A07);
        public static final UUID LOCAL_TIME_INFO = sig(0x2A0F);
        public static final UUID REF_TIME_INFO = sig(0x2A14);
        public static final UUID BATTERY_LEVEL = sig(0x2A19);
        public static final UUID CURRENT_TIME = sig(0x2A2B);
        public static final UUID ALERT_CONTROL_POINT = sig(0x2A44);
        public static final UUID UNREAD_ALERT_STATUS = sig(0x2A45);
        public static final UUID NEW_ALERT = sig(0x2A46);
        public static final UUID SUPPORTED_NEW_ALERT_CATEGORY = sig(0x2A47);
        public static final UUID SUPPORTED_UNREAD_ALERT_CATEGORY = sig(0x2A48);
        /**
         * A full 128-bit value, like the service above.
         */
        public static final UUID TIME_FORMAT = UUID.fromString("c6a22916-f821-18bf-9704-0266f20e80fd");
    }

    public static final class Desc {
        /**
         * The Client Characteristic Configuration descriptor, which a client writes to turn
         * notifications or indications on or off.
         */
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = sig(0x2902);
    }
}
