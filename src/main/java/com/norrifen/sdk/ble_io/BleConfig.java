/*
 * Holds the protocol constants shared by the BLE code: characteristic UUID strings grouped by
 * service, most features having an RX and a TX characteristic, and the one-byte opcodes that lead
 * each packet. BleDataReceiver matches each incoming notification first on its TX UUID string and
 * then on the opcode in data[0]. BT_ACK_FLAG marks acknowledgement frames, whose data[1] names the
 * command being acknowledged.
 */
package com.norrifen.sdk.ble_io;

public class BleConfig {
	/**
	 * BleDataReceiver matches these strings with a String switch, which compares by exact,
	 * case-sensitive equality. The uuid passed to onGetData must therefore use this same
	 * lower-case form. The receiver switches on the TX characteristics, so incoming packets arrive
	 * on those.
	 */
	public static final String SETTING_SERVICE_UUID = "0a10cb10-0000-0000-00cb-075582842602";
	public static final String SETTING_RX_CHAR_UUID = "0a10cb12-0000-0000-00cb-075582842602";
	public static final String SETTING_TX_CHAR_UUID = "0a10cb11-0000-0000-00cb-075582842602";
	
	public static final String RT_DATA_SERVICE_UUID = "0a10cb00-0000-0000-00cb-075582842602";
	public static final String RT_DATA_RX_CHAR_UUID = "0a10cb02-0000-0000-00cb-075582842602";
	public static final String RT_DATA_TX_CHAR_UUID = "0a10cb01-0000-0000-00cb-075582842602";
	
	//闹钟，药物，久坐提醒
	public static final String SETTING_NOTICE_RX_CHAR_UUID = "0a10cb14-0000-0000-00cb-075582842602";
	public static final String SETTING_NOTICE_TX_CHAR_UUID = "0a10cb13-0000-0000-00cb-075582842602";
	
	/**
	 * Packets on this characteristic carry no opcode. The receiver reads data[0] as the battery
	 * level in bits 0–6 and a charging flag in bit 7.
	 */
	public static final String DEFAULT_CHANEL_BATTARY_NOTIFY_CHAR_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
	
	//步数
	public static final String DATA_SERVICE_UUID = "0a10cb20-0000-0000-00cb-075582842602";
	public static final String DATA_STEP_RX_UUID = "0a10cb22-0000-0000-00cb-075582842602";
	public static final String DATA_STEP_TX_UUID = "0a10cb21-0000-0000-00cb-075582842602";
	
	//睡眠
	public static final String DATA_SLEEP_RX_UUID = "0a10cb24-0000-0000-00cb-075582842602";
	public static final String DATA_SLEEP_TX_UUID = "0a10cb23-0000-0000-00cb-075582842602";
	
	//心率
	public static final String HEART_SERVICE_UUID = "0a10cb30-0000-0000-00cb-075582842602";
	public static final String HEART_RX_UUID = "0a10cb32-0000-0000-00cb-075582842602";
	public static final String HEART_TX_UUID = "0a10cb31-0000-0000-00cb-075582842602";
	
	//心率数据
	public static final String HEARTTIME_RX_UUID = "0a10cb34-0000-0000-00cb-075582842602";
	public static final String HEARTTIME_TX_UUID = "0a10cb33-0000-0000-00cb-075582842602";
	

	 //设备信息
    public static final String DEVICE_INFO_UUID                    = "0000180A-0000-1000-8000-00805F9B34FB";
    /**
     * These are written in upper case, unlike the vendor UUIDs above. A String switch or equals()
     * against a lower-case form would not match them.
     */
    public static final String DEVICE_MANUFACTURER_NAME_UUID       = "00002A29-0000-1000-8000-00805F9B34FB";
    public static final String DEVICE_MODEL_NUMBER_UUID            = "00002A24-0000-1000-8000-00805F9B34FB";
    public static final String DEVICE_HARDWARE_REVISION_UUID       = "00002A27-0000-1000-8000-00805F9B34FB";
    public static final String DEVICE_FIRMWARE_REVISION_UUID       = "00002A26-0000-1000-8000-00805F9B34FB";

    public static final int SCREEN_MODE_LANDSCAPE = 1;
    public static final int SCREEN_MODE_PORTRAIT = 2;
    public static final int TIME_MODE_12 = 1;
    public static final int TIME_MODE_24 = 2;
    public static final int LANGUAGE_ZH = 1;
    public static final int LANGUAGE_EN = 2;
    public static final int SLEEP_STATE_SOBER  = 0;
    public static final int SLEEP_STATE_LIGHT_SLEEP  = 1;
    public static final int SLEEP_STATE_DEEP_SLEEP   = 2;
    public static final int SLEEP_STATE_DEVICE_PLACED  = 3;
  

	
	/**
	 * The alarm, medicine and sitting reminders each use three consecutive codes: a set command,
	 * the warning, and a cancel. The receiver sees the set code only as data[1] of an
	 * acknowledgement on the notice channel. It sees the warning and cancel codes as data[0]
	 * there.
	 */
	public static final int CLOCK_WARN_SETTING = 0x30;
	public static final int CLOCK_WARN = 0x31;
	public static final int CLOCK_WARN_CANCEL = 0x32;
	
	public static final int MEDICINE_WARN_SETTING = 0x33;
	public static final int MEDICINE_WARN = 0x34;
	public static final int MEDICINE_WARN_CANCEL = 0x35;
	
	public static final int LONG_REST_START = 0x36;
	public static final int LONG_REST_WARN = 0x37;
	public static final int LONG_REST_CANCEL = 0x38;
	
	public static final int BT_SMS_NOTICE = 0x39;

	public static final int BT_FIND_DEVICE = 0x3D;
	public static final int BT_NOTIFI_STOP_FIND_DEVICE = 0X3E;
	public static final int BT_SYNC_DATA_HEART = 0x40;
	public static final int BT_SYNC_DATA_HEART_END = 0x41;
	public static final int BT_HEART_BREATHE_START = 0x44;
	public static final int BT_HEART_BREATHE_END =0X45;
	
	
	/**
	 * Opcodes are compared with data[0] or data[1], which are bytes. Every value used as a case
	 * label there must fit in a byte (all are at most 0x7F). A constant of 0x80 or more would not
	 * compile as such a label.
	 */
	public static final int BT_RT_STEP_INFO = 0x10;
	
	/**
	 * Declared as byte, unlike its neighbours; as a case label it behaves the same because its
	 * value fits in a byte.
	 */
	public static final byte BT_REALTIME_RATE_TEST = 0x13;
	

	
	
	public static final int BT_ACK_HEART_DATA_STATE = 0x42;
	public static final int BT_ACK_HEART_DATA  = 0x43;
	public static final int BT_ACK_PPGECG_START = 0x49;
	public static final int BT_ACK_PPGECG_END = 0x4A;
	
	/**
	 * Leads every acknowledgement frame, with the acknowledged command code in data[1]. For
	 * set-time and wrist-raise acks, data[2] is a status where zero means success.
	 */
	public static final int BT_ACK_FLAG = 0x7F;
	public static final int BT_CMD_SET_TIME = 0x20;
	public static final int BT_CMD_SET_USER_INFO = 0x21;
	public static final int BT_CMD_SET_OWNER_INFO = 0x23;
	public static final int BT_CMD_RESET = 0x24;
	public static final int BT_CMD_VIBRATE = 0x25;
	public static final int BT_SHUTDOWN = 0x26;
	public static final int BT_REQUEST_MAC_ADDRESS = 0x27;
	/**
	 * Unlike most replies, this arrives as data[0] itself rather than inside an acknowledgement.
	 * The receiver hands on every byte after it as the address.
	 */
	public static final int BT_RESPONSE_MAC_ADDRESS = 0x28;
	public static final int BT_CMD_UPWRIST = 0x29;
	public static final int BT_CMD_SET_LANGUAGE = 0x2A;
	public static final int BT_RESET_DEFAULT = 0x2B;
	public static final int BT_CMD_SET_TIMEFORMAT = 0x2C;
	public static final int BT_CMD_SET_SCREEN_MODE = 0X2D;
	
	public static final int BT_CMD_START_DFU = 0X0F;
	/**
	 * Step and sleep syncs follow one pattern: a summary packet, detail packets, then a finish
	 * packet. On the finish packet the receiver calls unLock on the presenter.
	 */
	public static final int BT_CMD_REQ_STEP_DATA = 0x50;
	public static final int BT_ACK_TOTAL_STEP_DATA = 0x51;
	public static final int BT_ACK_STEP_RECODER_DETAIL= 0x52;
	public static final int BT_CMD_STEP_DATA_FINISH = 0x53;
	/**
	 * Also arrives as data[0] on the heart channel, where the receiver forwards its payload as
	 * test data, exactly like BT_ACK_HEART_DATA.
	 */
	public static final int BT_CMD_REQ_PPGECG_DATA = 0x48;
	
	public static final int BT_CMD_REQ_SLEEP_DATA = 0X54;
	public static final int BT_ACK_SLEEP_SUMMAY_DATA= 0X55;
	public static final int BT_ACK_SLEEP_RECODER_DETAIL = 0X56;
	public static final int BT_CMD_SLEEP_DATA_FINISH = 0X57;
	
	/**
	 * Its acknowledgement arrives on the heart channel. Timed heart-rate records come back on the
	 * HEARTTIME characteristic as count (0x59), item (0x5A) and end (0x5B) packets.
	 */
	public static final int BT_CMD_TIMEHEART_SET =0X4B;
	public static final int BT_CMD_REQ_TIMEHEART_DATA =0X58;
    public static final int BT_SYNC_TIMEHEART_DATA = 0X5A;
    public static final int BT_NUMBER_TIMEHEART_DATA  = 0X59;
    public static final int BT_END_TIMEHEART_DATA = 0X5B;
}
