/*
 * Builds the Alert Notification GATT service and wires together the parts that feed it. The single
 * instance comes from getInstance. Its constructor creates the notifier, the alert records (one
 * incoming-call detector), a controller given the set of category ids, the category manager and
 * the control-point checker, in that order, because each later part takes earlier ones. The
 * platform gets the service list and the callback from here. setBluetoothGattServer then passes
 * the server on to the notifier, and descriptor writes arriving through the callback reach the
 * controller via applyDescriptorWrite.
 */
package com.mediatek.leprofiles.anp;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.LeServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

class AnpGattServer implements LeServer {

    private static final String TAG = "[BluetoothAns]AnpGattServer";
    private static final boolean DEBUG_ENABLED = true;
    private static final boolean VERBOSE_ENABLED = true;
    /**
     * getInstance creates this on the first call; later calls return it and ignore their context
     * argument.
     */
    private static AnpGattServer instance = null;
    /**
     * Null until setBluetoothGattServer runs, and the callback checks it before every response.
     */
    BluetoothGattServer gattServer;
    final private BluetoothGattServerCallback serverCallback
            = new AnpGattServerCallback(this);
    private Context mContext;
    AlertNotifier alertNotifier;
    NotificationController notificationController;
    ControlCommandChecker controlChecker;
    private AlertCategoryManager detectorManager;

    /**
     * Forbid to new a class
     */
    private AnpGattServer(Context context) {
        // The context must be set before initialize, because the detector and the controller are
        // built with it.
        this.mContext = context;
        initialize();
    }

    /** Collects the category ids of all records. */
    private TreeSet collectCategoryIds(ArrayList detectorList) {
        // The TreeSet drops duplicate ids from several records and keeps them sorted ascending.
        TreeSet categories = new TreeSet();
        Iterator iterator = detectorList.iterator();
        while (iterator.hasNext()) {
            AlertRecord record = (AlertRecord) iterator.next();
            categories.add(record.getCategoryId());
        }
        return categories;
    }

    /**
     * Packs the written bytes little-endian into an int, so {0x01, 0x00} gives 1 and {0x00, 0x01}
     * gives 256. Each byte is sign-extended before the shift, so {0x80, 0x00} gives -128. The
     * owning characteristic picks type 1 or 2, and any other characteristic is logged and ignored.
     */
    final void applyDescriptorWrite(BluetoothGattDescriptor desp, byte[] v) {
        UUID characUuid = desp.getCharacteristic().getUuid();
        int value = 0;
        for (int i = 0; i < v.length; ++i) {
            value |= v[i] << (8 * i);
        }
        int type;
        if (AnpUuids.NEW_ALERT.equals(characUuid)) {
            type = 1;
        } else if (AnpUuids.UNREAD_ALERT_STATUS.equals(characUuid)) {
            type = 2;
        } else {
            Log.e(TAG, "writeDescription() error, the characUuid is not correct"
                    + characUuid);
            return;
        }
        Log.d(TAG, "writeDescription()-, type:" + type + "value:" + value);
        this.notificationController.setStatus(type, value);
    }

    private void initialize() {
        if (this.alertNotifier == null) {
            this.alertNotifier = new AlertNotifier();
        }
        ArrayList detectorList = this.createDetectors();
        ArrayList<AlertRecord> alertRecords = detectorList;
        TreeSet categories = this.collectCategoryIds(detectorList);
        if (this.notificationController == null) {
            this.notificationController = new NotificationController(this.mContext);
            // The controller receives the category set before start is called.
            this.notificationController.setCategories(categories);
            this.notificationController.start();
        }

        if (detectorManager == null) {
            Log.v(TAG, "mDetectorManager initialized");
            detectorManager = new AlertCategoryManager(this.notificationController,
                    this.alertNotifier);
        }
        // Records are registered only after the manager exists, and the checker is built
        // afterwards because it needs both the controller and the manager.
        detectorManager.registerRecords(alertRecords);
        if (this.controlChecker == null) {
            this.controlChecker = new ControlCommandChecker(
                    this.notificationController,
                    this.detectorManager);
        }
    }

    /**
     * Every record returned here becomes an alert source, and its category id joins the supported
     * set through collectCategoryIds.
     */
    private ArrayList createDetectors() {
        ArrayList<AlertRecord> records = new ArrayList();
        IncomingCallDetector detector1 = new IncomingCallDetector(this.mContext);
        records.add(detector1);
        return records;
    }

    public static AnpGattServer getInstance(Context context) {
        if (instance == null) {
            instance = new AnpGattServer(context);
        }
        return instance;
    }

    /**
     * Get BluetoothGattServerCallback
     * @return BluetoothGattServerCallback
     */
    @Override
    public BluetoothGattServerCallback getGattServerCallback() {
        return this.serverCallback;
    }

    /**
     * Get hard code profile services.
     * @return BluetoothGattService list.
     */
    @Override
    public List getHardCodeProfileServices() {

        // Both supported-category characteristics start with the {0, 0} placeholder, which
        // onServiceAdded replaces with the controller's ids. The two notify characteristics each
        // get a client configuration descriptor, and the control point is write-only with no
        // initial value.
        List services = new ArrayList();
        byte[] value = new byte[]{0, 0};
        BluetoothGattService gattService = new BluetoothGattService(
                BleGattUuid.Service.ALERT_NOTIFICATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        BluetoothGattCharacteristic supportNewAlertCate = new BluetoothGattCharacteristic(
                BleGattUuid.Char.SUPPORTED_NEW_ALERT_CATEGORY,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        supportNewAlertCate.setValue(value);

        BluetoothGattCharacteristic newAlert = new BluetoothGattCharacteristic(
                BleGattUuid.Char.NEW_ALERT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        newAlert.setValue(value);

        BluetoothGattCharacteristic supportUnreadAlertCate = new BluetoothGattCharacteristic(
                BleGattUuid.Char.SUPPORTED_UNREAD_ALERT_CATEGORY,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        supportUnreadAlertCate.setValue(value);

        BluetoothGattCharacteristic unreadAlertStatus = new BluetoothGattCharacteristic(
                BleGattUuid.Char.UNREAD_ALERT_STATUS,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        unreadAlertStatus.setValue(value);

        BluetoothGattCharacteristic alertControlPoint = new BluetoothGattCharacteristic(
                BleGattUuid.Char.ALERT_CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);

        BluetoothGattDescriptor newAlertDesc = new BluetoothGattDescriptor(
                BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE);
        // Both descriptors start with notifications disabled, so a client has to write them before
        // alerts are enabled through applyDescriptorWrite.
        newAlertDesc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        BluetoothGattDescriptor unreadAlertDesc = new BluetoothGattDescriptor(
                BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE);
        unreadAlertDesc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        newAlert.addDescriptor(newAlertDesc);
        unreadAlertStatus.addDescriptor(unreadAlertDesc);


        gattService.addCharacteristic(supportNewAlertCate);
        gattService.addCharacteristic(newAlert);
        gattService.addCharacteristic(supportUnreadAlertCate);
        gattService.addCharacteristic(unreadAlertStatus);
        gattService.addCharacteristic(alertControlPoint);

        services.add(gattService);
        return services;
    }

    @Override
    public void setBluetoothGattServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
        // Without a notifier the server is only stored here.
        if (this.alertNotifier != null) {
            this.alertNotifier.setGattServer(gattServer);
        }

    }
}
