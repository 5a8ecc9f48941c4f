/*
 * Wraps a BleManager so app code can drive a connected device through high-level calls. Each
 * command method packs its arguments into a byte array, pairs it with a characteristic UUID in a
 * Task, and appends it to a FIFO queue. tryDo drains that queue by writing each task to the
 * address last passed to connect. A task marked needLock halts draining until unLock is called, so
 * commands queued behind a data-sync request wait for it. Callbacks passed in are kept in fields
 * with getters and setters, and on/off notification flags are persisted in a private
 * SharedPreferences file.
 */
package com.norrifen.sdk.ble_io;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrifen.sdk.blesdk.BleConnectionObserver;
import com.norrifen.sdk.blesdk.BleManager;
import com.norrifen.sdk.blesdk.OperationMonitor;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlePresenter {

    /**
     * Pending writes in call order: addTask appends at the tail and tryDo removes from the head,
     * so commands reach the device in the order the methods were called.
     */
    private ConcurrentLinkedQueue<Task> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * True from the moment a needLock task is written until unLock runs; while it is set, tryDo
     * leaves every queued task where it is.
     */
    private boolean isLocked;
    /**
     * Set only by connect; every queued write, the disconnect fallback and both info queries use
     * this value.
     */
    private String address;

    private BleManager mBleManager;
    private OperationMonitor operationMonitor;



    /**
     * The warn callback is installed even when null, unlike the callbacks of the command methods.
     * The receiver registered with the manager is handed this presenter, which gives it the
     * getters and the package-private unLock.
     */
    public BlePresenter(Context context,OperationMonitor operationMonitor, WarnCallback warnCallback) {

        mSp = context.getSharedPreferences("notifi", Context.MODE_PRIVATE);

        mBleManager = new BleManager(context);
        this.operationMonitor = operationMonitor;
        setWarnCallback(warnCallback);

        mBleManager.registerBleDataDemander(new BleDataReceiver(this));
    }


    public void registerBleConnectionObserver(BleConnectionObserver bleConnectionObserver) {

        mBleManager.registerBleConnectionObserver(bleConnectionObserver);
    }

    public void unregisterBleConnectionObserver(BleConnectionObserver bleConnectionObserver) {

        mBleManager.unregisterBleConnectionObserver(bleConnectionObserver);
    }

    /**
     * With closeAutomatically false the user is asked through the activity and reqCode; with true,
     * activity and reqCode are ignored.
     */
    public void openBle(boolean closeAutomatically, Activity activity, int reqCode) {
        if (!closeAutomatically)
            mBleManager.openBleByUser(activity,reqCode,operationMonitor);
        else
            mBleManager.openBleAutomatically(operationMonitor);

    }

    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        mBleManager.startScanBle(callback,operationMonitor);
    }
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        mBleManager.stopScanBle(callback);
    }

    public void connect(String address) {
        // Stored before connecting so that later writes, queries and a disconnect without an
        // address all target this device.
        this.address = address;
        mBleManager.connect(address,true,operationMonitor);

    }

    public void disconnect(String address) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
        // the address last given to connect.
        if (TextUtils.isEmpty(address))
            address = this.address;

        mBleManager.disconnect(address);
    }

    public void shutdown() {

        byte[] shutdown = {0x26};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", shutdown);
        addTask(task);
    }

    /**
     * Enqueues and then tries to drain at once, so the write goes out immediately unless a locking
     * task is still pending.
     */
    private void addTask(Task task) {

        taskQueue.offer(task);
        tryDo();
    }

    /**
     * Package-private and the only code that clears the lock; calling it resumes draining with the
     * next queued task.
     */
    void unLock() {
        isLocked = false;
        tryDo();
    }

    /**
     * Writes the head task to the stored address. A plain task recurses into the next one, so a
     * run of plain tasks is written in one call. A needLock task sets the lock and leaves the rest
     * queued: with [A, B(lock), C], A and B are written and C waits for unLock.
     */
    private void tryDo() {
        if(!isLocked&&!taskQueue.isEmpty()) {
            Task task = taskQueue.poll();
            mBleManager.writeCharacteristic(address, task.uuid, task.data,operationMonitor);
            if(!task.needLock)
                tryDo();
            else
                isLocked = true;
        }
    }

    //以下是接口

    //同步时间
    public void syncTime(long currentTime, SyncTimeCallback syncTimeCallback){

        // A null callback skips the setter, so a callback stored earlier stays in place; every
        // command method that takes a callback follows this pattern.
        if(syncTimeCallback != null){
            setSyncTimeCallback(syncTimeCallback);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);

        // Fields come from Calendar in the default time zone. The year goes out as an offset from
        // 2015 in one byte, so 2024 becomes 9. Calendar.MONTH counts from 0, hence the +1: March
        // becomes 3.
        byte year = (byte) (calendar.get(Calendar.YEAR)-2015);
        byte month = (byte) (calendar.get(Calendar.MONTH)+1);
        byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) calendar.get(Calendar.MINUTE);
        byte second = (byte) calendar.get(Calendar.SECOND);

        // Seven bytes: a fixed leading byte, then year offset, month, day, hour, minute and
        // second.
        byte[] syncTimeCmd = {32, year, month, day, hour, minute, second};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", syncTimeCmd);

        addTask(task);
    }

    //设置用户信息
    public void setUserInfo(int height, int weight, UserInfoSetCallback setCallback){
        if(setCallback != null){
            setUserInfoSetCallback(setCallback);
        }

        // Height fits in one byte, so only its low 8 bits survive and 180 arrives as 0xB4. Weight
        // is split big-endian into four bytes, so 70 gives 00 00 00 46.
        byte heightValue = (byte) height;
        byte weight1 = (byte) (weight >>> 24);
        byte weight2 = (byte) (weight >>> 16 & 0xff);
        byte weight3 = (byte) (weight >>> 8 & 0xff);
        byte weight4 = (byte) (weight & 0xff);

        byte[] userInfoCmd = {33, heightValue, weight1, weight2, weight3, weight4};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", userInfoCmd);

        addTask(task);
    }

    //抬手亮屏
    public void brightenScreenOnHandUp(boolean isOpen, int startHour, int startMin, int endHour, int endMin, BrightenScreenOnHandUpCallback callback){
        if(callback != null){
            setBrightenScreenOnHandUpCallback(callback);
        }

        // The enabled flag as 1 or 0, then start hour, start minute, end hour and end minute, one
        // byte each.
        byte[] brightenScreenOnHandUpCmd = {41, isOpen?(byte)1:(byte)0, (byte)startHour, (byte)startMin, (byte)endHour, (byte)endMin};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", brightenScreenOnHandUpCmd);

        addTask(task);
    }

    //设置语言
    public void setLanguage(int language){

        // Only the low 8 bits of the int are sent; setTimeMode and setScreenMode do the same with
        // their mode.
        byte languageValue = (byte) language;

        byte[] setLanguageCmd = {42, languageValue};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", setLanguageCmd);

        addTask(task);
    }

    //还原到出厂设置
    public void resetDefault(){

        byte[] resetCmd = {43};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", resetCmd);

        addTask(task);
    }

    //设置时间模式
    public void setTimeMode(int mode){

        byte value = (byte) mode;

        byte[] timeModeCmd = {44, value};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", timeModeCmd);

        addTask(task);
    }

    //设置屏幕模式
    public void setScreenMode(int mode){

        byte modeValue = (byte) mode;

        byte[] screenModeCmd = {45, modeValue};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", screenModeCmd);

        addTask(task);
    }

    //设置进入DFU模式
    public void setDfuMode(DfuModeCallback callback) {
        if(callback != null){
            setDfuModeCallback(callback);
        }

        byte[] dfuModeCmd = {15};
        Task task = new Task("0a10cb12-0000-0000-00cb-075582842602", dfuModeCmd);

        addTask(task);
    }

    //发送同步计步数据指令
    public void syncStepData(int heightCm, int weightKg, StepDataCallback callback){

        if(callback != null){
            setStepDataCallback(callback);
        }

        // Queues a time sync with the current clock, and the height and weight, ahead of the step
        // request. Null is passed so callbacks stored earlier survive, and the three writes go out
        // in this order.
        syncTime(System.currentTimeMillis(),null);
        setUserInfo(heightCm, weightKg,null);

        byte[] syncStepDataCmd = {80};
        // Marked needLock, so any command queued after it waits until unLock is called; the sleep
        // and heart-rate history requests are locked the same way.
        Task task = new Task("0a10cb22-0000-0000-00cb-075582842602", syncStepDataCmd,true);
        addTask(task);
    }

    //同步睡眠数据
    public void syncSleepData(SleepDataCallback callback){
        if(callback != null){
            setSleepDataCallback(callback);
        }

        byte[] syncSleepDataCmd = {84};
        Task task = new Task("0a10cb24-0000-0000-00cb-075582842602", syncSleepDataCmd, true);
        addTask(task);
    }

    //请求历史心率数据
    public void requestHistoricalHeartRate(HistoricalHeartRateCallback callback){
        if(callback != null){
            setHistoricalHeartRateCallback(callback);
        }

        byte[] requestHeartRateCmd = {88};
        Task task = new Task("0a10cb34-0000-0000-00cb-075582842602", requestHeartRateCmd, true);
        addTask(task);
    }

    //设置闹钟
    public void setAlarmClock(boolean isOpen, int num, int year, int month, int day, int hour, int min, byte repeat, int ring){
        byte yearValue;
        // A year of 255 is sent unchanged as the byte 0xFF; any other year becomes an offset from
        // 2015, as in syncTime.
        if (year==255){
            yearValue = (byte) 255;
        }else
        yearValue =(byte)(year-2015);

        // Ten bytes: leading byte, enabled flag, num, year, month, day, hour, minute, the repeat
        // byte as given, then ring.
        byte[] setAlarmClockCmd = {48, isOpen?(byte)1:(byte)0, (byte)num, yearValue, (byte)month, (byte)day, (byte)hour, (byte)min, repeat, (byte)ring};
        Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", setAlarmClockCmd);
        addTask(task);
    }

    //停止闹钟警报
    public void stopAlarmClockWarn(){

        byte[] stopAlarmClockWarnCmd = {50};

        Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", stopAlarmClockWarnCmd);
        addTask(task);
    }

    //设置用药提醒
    public void setMedicine(boolean isOpen, int num, int hour, int min, int hour1, int min1, int hour2, int min2){

        // The start date is always today's local date, not a parameter.
        Calendar calendar = Calendar.getInstance();
        byte startyear = (byte)(calendar.get(Calendar.YEAR)-2015);
        byte startmonth = (byte)(calendar.get(Calendar.MONTH)+1);
        byte startday = (byte) calendar.get(Calendar.DAY_OF_MONTH);

        byte[] setMedicineCmd;
        // A value of -1 drops a time slot. With both extra slots set the array has 13 bytes, with
        // only hour1 it has 11, and with hour1 at -1 it has 9 even if hour2 is set. The third byte
        // is always 1.
        if (hour1 !=-1){
            if (hour2!=-1){
                setMedicineCmd = new byte[]{51, isOpen ? (byte) 1 : (byte) 0, 1, (byte) num, startyear, startmonth, startday, (byte) hour, (byte) min, (byte) hour1, (byte) min1, (byte) hour2, (byte) min2};
            }else {
                setMedicineCmd = new byte[]{51, isOpen ? (byte) 1 : (byte) 0, 1, (byte) num, startyear, startmonth, startday, (byte) hour, (byte) min, (byte) hour1, (byte) min1};
            }
        }else {
            setMedicineCmd = new byte[]{51, isOpen ? (byte) 1 : (byte) 0, 1, (byte) num, startyear, startmonth, startday, (byte) hour, (byte) min};
        }

        Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", setMedicineCmd);
        addTask(task);
    }

    //停止用药提醒
    public void stopMedicineWarn(){
        byte[] stopMedicineWarnCmd = {53};
        Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", stopMedicineWarnCmd);
        addTask(task);
    }

    //设置久坐提醒
    public void setLongTimeSit(int minute){

        // Minutes are split big-endian into two bytes, so 90 gives 00 5A; values above 65535 lose
        // their high bits.
        byte[] setLongTimeSitCmd = new byte[]{54, (byte)(minute>>>8), (byte)(minute&0xff)};
        Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", setLongTimeSitCmd);

        addTask(task);
    }

    //停止久坐提醒
    public void stopLongTimeSitWarn(){
        byte[] stopLongTimeSitWarnCmd = {56};
        Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", stopLongTimeSitWarnCmd);
        addTask(task);
    }

    //发送消息通知(需要对消息文本进行分段处理)
    public void sendMessage(int type, String msg) {

        try {
            // The UTF-8 bytes go out in slices of at most 15, each behind a 5-byte header: leading
            // byte, type, total byte length as two big-endian bytes, and slice index. A 40-byte
            // text gives arrays of 20, 20 and 15 bytes with indexes 0, 1 and 2. An empty message
            // queues nothing, and a null one throws NullPointerException.
            byte[] data = msg.getBytes("utf-8");
            int len = data.length;

            int i = 0, j = 0;
            while (i < len) {
                // The length is the slice size plus 5 header bytes; Math.min keeps the last slice
                // from reading past the data.
                byte[] messageCmd = new byte[Math.min(i + 15, len) - i + 5];

                messageCmd[j++] = 57;
                messageCmd[j++] = (byte) type;
                messageCmd[j++] = (byte) (len >>> 8);
                messageCmd[j++] = (byte) (len & 0xff);
                // i is always a multiple of 15 here, so i / 15 is the zero-based slice number,
                // kept in one byte.
                messageCmd[j++] = (byte) (i / 15);

                for (int k = 5; k < messageCmd.length; k++) {

                    messageCmd[k] = data[i + k - 5];
                }
                // Reset so that the next slice's header starts at index 0 of its new array.
                j = 0;
                i += 15;
                Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", messageCmd);

                addTask(task);
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            e.printStackTrace();
        }
    }

    //寻找设备
    public void findDevice(int millsTime, FindDeviceCallback findDeviceCallback){
        if(findDeviceCallback != null){
            setFindDeviceCallback(findDeviceCallback);
        }

        // Only the low 8 bits of millsTime are sent, so 300 arrives as 44.
        byte[] findDeviceCmd = {61, (byte)(millsTime)};
        Task task = new Task("0a10cb14-0000-0000-00cb-075582842602", findDeviceCmd);
        addTask(task);
    }

    //设置实时心率
    public void setRealtimeHeartRate(int time, int enabled, int interval, RealtimeHeartRateSetupCallback callback){

        if(callback != null){
            setRealtimeHeartRateSetupCallback(callback);
        }

        // Time goes as two big-endian bytes, followed by interval and then enabled, the reverse of
        // the parameter order.
        byte[] setRealtimeHeartRateCmd = {75, (byte)(time >>> 8), (byte)(time&0xff), (byte)interval, (byte)enabled};

        Task task = new Task("0a10cb32-0000-0000-00cb-075582842602", setRealtimeHeartRateCmd);
        addTask(task);
    }

    //测量心率（单次测量,没有错误判断）
    public void testHeartRate(int enabled, TestCallback callback){

        // The heart-rate, breathing and blood-pressure start methods all store into the one
        // testCallback, so a later call replaces the callback of an earlier one.
        if(callback != null){
            setTestCallback(callback);
        }

        // Any enabled value other than 1 selects the second command byte; testBreathe chooses the
        // same way.
        byte[] testHeartRateCmd = {(byte)(enabled==1? 64 : 65)};
        Task task = new Task("0a10cb32-0000-0000-00cb-075582842602", testHeartRateCmd);
        addTask(task);
    }

    //测量呼吸（单次测量）
    public void testBreathe(int enabled, TestCallback callback){

        if(callback != null){
            setTestCallback(callback);
        }

        byte[] testBreathCmd = {(byte)(enabled==1? 68 : 69)};
        Task task = new Task("0a10cb32-0000-0000-00cb-075582842602", testBreathCmd);
        addTask(task);
    }

    //测量血压(开始测量)
    public void testBloodPressureStart(TestCallback callback){
        if(callback != null){
            setTestCallback(callback);
        }

        byte[] startTestBloodCmd = {73};
        Task task = new Task("0a10cb32-0000-0000-00cb-075582842602",startTestBloodCmd);
        addTask(task);
    }

    //测量血压(完成测量校准)
    public void testBloodPressureFinish(int highPressure, int lowPressure){
        // Each pressure goes as two big-endian bytes, high first then low, so 120 and 80 give 00
        // 78 00 50.
        byte[] finishTestBGloodCmd = {74, (byte)(highPressure>>>8), (byte)highPressure, (byte)(lowPressure>>>8), (byte)lowPressure};
        Task task = new Task("0a10cb32-0000-0000-00cb-075582842602", finishTestBGloodCmd);
        addTask(task);
    }

    //查询手表型号
    public String getModelNumber(){
        // Uses the address stored by connect, which is null until connect is first called.
        return mBleManager.getModelNumber(address);
    }

    //查询固件版本
    public String getFirmwareRevision(){
        return mBleManager.getFirmwareRevision(address);
    }

    /**
     * Each callback field holds the latest non-null callback given to a command method, or
     * whatever was last passed to its setter, null included.
     */
    private SyncTimeCallback syncTimeCallback;
    private UserInfoSetCallback userInfoSetCallback;
    private RequestMacAddressCallback requestMacAddressCallback;
    private BrightenScreenOnHandUpCallback brightenScreenOnHandUpCallback;
    private DfuModeCallback dfuModeCallback;

    //同步计步数据的回调
    private StepDataCallback stepDataCallback;

    //同步睡眠数据的回调
    private SleepDataCallback sleepDataCallback;

    //同步历史心率数据的回调
    private HistoricalHeartRateCallback historicalHeartRateCallback;

    //警报的回调
    private WarnCallback warnCallback;

    //寻找设备回调
    private FindDeviceCallback findDeviceCallback;

    //设置实时心率的回调
    private RealtimeHeartRateSetupCallback realtimeHeartRateSetupCallback;

    //测量心率、呼吸、血压的回调
    private TestCallback testCallback;

    /**
     * Set only through its setter; no command method touches it.
     */
    private RealtimeRateTestListener realtimeRateTestListener;


    public SyncTimeCallback getSyncTimeCallback() {
        return syncTimeCallback;
    }

    public void setSyncTimeCallback(SyncTimeCallback syncTimeCallback) {
        this.syncTimeCallback = syncTimeCallback;
    }

    public UserInfoSetCallback getUserInfoSetCallback() {
        return userInfoSetCallback;
    }

    public void setUserInfoSetCallback(UserInfoSetCallback userInfoSetCallback) {
        this.userInfoSetCallback = userInfoSetCallback;
    }

    public RequestMacAddressCallback getRequestMacAddressCallback() {
        return requestMacAddressCallback;
    }

    public void setRequestMacAddressCallback(RequestMacAddressCallback requestMacAddressCallback) {
        this.requestMacAddressCallback = requestMacAddressCallback;
    }

    public BrightenScreenOnHandUpCallback getBrightenScreenOnHandUpCallback() {
        return brightenScreenOnHandUpCallback;
    }

    public void setBrightenScreenOnHandUpCallback(BrightenScreenOnHandUpCallback brightenScreenOnHandUpCallback) {
        this.brightenScreenOnHandUpCallback = brightenScreenOnHandUpCallback;
    }

    public DfuModeCallback getDfuModeCallback() {
        return dfuModeCallback;
    }

    public void setDfuModeCallback(DfuModeCallback dfuModeCallback) {
        this.dfuModeCallback = dfuModeCallback;
    }

    public StepDataCallback getStepDataCallback() {
        return stepDataCallback;
    }

    public void setStepDataCallback(StepDataCallback stepDataCallback) {
        this.stepDataCallback = stepDataCallback;
    }

    public SleepDataCallback getSleepDataCallback() {
        return sleepDataCallback;
    }

    public void setSleepDataCallback(SleepDataCallback sleepDataCallback) {
        this.sleepDataCallback = sleepDataCallback;
    }

    public HistoricalHeartRateCallback getHistoricalHeartRateCallback() {
        return historicalHeartRateCallback;
    }

    public void setHistoricalHeartRateCallback(HistoricalHeartRateCallback historicalHeartRateCallback) {
        this.historicalHeartRateCallback = historicalHeartRateCallback;
    }

    public WarnCallback getWarnCallback() {
        return warnCallback;
    }

    public void setWarnCallback(WarnCallback warnCallback) {
        this.warnCallback = warnCallback;
    }

    public FindDeviceCallback getFindDeviceCallback() {
        return findDeviceCallback;
    }

    public void setFindDeviceCallback(FindDeviceCallback findDeviceCallback) {
        this.findDeviceCallback = findDeviceCallback;
    }

    public RealtimeHeartRateSetupCallback getRealtimeHeartRateSetupCallback() {
        return realtimeHeartRateSetupCallback;
    }

    public void setRealtimeHeartRateSetupCallback(RealtimeHeartRateSetupCallback realtimeHeartRateSetupCallback) {
        this.realtimeHeartRateSetupCallback = realtimeHeartRateSetupCallback;
    }

    public TestCallback getTestCallback() {
        return testCallback;
    }

    public void setTestCallback(TestCallback testCallback) {
        this.testCallback = testCallback;
    }

    /**
     * Opened in the constructor on the private "notifi" file; each setter below writes one flag
     * and commits it.
     */
    private SharedPreferences mSp;



    public void setTwitterNotifi(boolean b) {

        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        mSp.edit().putBoolean("twitter",b).commit();
    }

    public void setFacebookNotifi(boolean b) {
        mSp.edit().putBoolean("facebook",b).commit();
    }

    public void setWxNotifi(boolean b) {
        mSp.edit().putBoolean("wx",b).commit();
    }

    public void setQqNotifi(boolean b) {
        mSp.edit().putBoolean("qq",b).commit();
    }

    public void setSmsNotifi(boolean b) {
        mSp.edit().putBoolean("sms",b).commit();
    }

    public void setCallNotifi(boolean b) {

        // Writes the same value to both call keys in a single commit.
        mSp.edit()
                .putBoolean("callin",b)
                .putBoolean("callanswer",b)
                .commit();
    }

    public String getAddress() {
        return address;
    }

    public RealtimeRateTestListener getRealtimeRateTestListener() {
        return realtimeRateTestListener;
    }

    public void setRealtimeRateTestListener(RealtimeRateTestListener realtimeRateTestListener) {
        this.realtimeRateTestListener = realtimeRateTestListener;
    }
}
