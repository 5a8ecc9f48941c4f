/*
 * Gives the alert notification package short aliases for UUID constants defined in BleGattUuid.
 * The values are copied once when the class initializes; the class has no state or behavior of its
 * own.
 */
package com.mediatek.leprofiles.anp;

import com.mediatek.leprofiles.BleGattUuid;

import java.util.UUID;

/**
 * The alert notification service's characteristics and their client config descriptor.
 */
final class AnpUuids {

    private AnpUuids() {
    }

    static final UUID SUPPORTED_NEW_ALERT_CATEGORY = BleGattUuid.Char.SUPPORTED_NEW_ALERT_CATEGORY;
    static final UUID NEW_ALERT = BleGattUuid.Char.NEW_ALERT;
    static final UUID SUPPORTED_UNREAD_ALERT_CATEGORY = BleGattUuid.Char.SUPPORTED_UNREAD_ALERT_CATEGORY;
    static final UUID UNREAD_ALERT_STATUS = BleGattUuid.Char.UNREAD_ALERT_STATUS;
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG;
}
