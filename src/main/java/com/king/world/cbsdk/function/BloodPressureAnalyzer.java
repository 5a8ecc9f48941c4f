/*
 * Splits each incoming 3-byte sample into one ECG byte and one 16-bit PPG value, hands the ECG
 * bytes to an internal HeartRateAnalyzer created without saving, and runs the PPG values through
 * the native drawing routine so a 3000-point waveform reaches the callback. start must be called
 * before addData, because it creates the PPG list and resets the ECG list. finish writes both
 * recordings to files sharing one timestamp, and calibration reads those files back, so it needs
 * finish to have run. computeBloodPressureData combines both recordings with stored calibration
 * values and leaves the outcome in result.
 */
package com.king.world.cbsdk.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Environment;

import com.blestech.ppg_ecg.ppg_ecg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 血压分析器
 * 
 * 
 */
public class BloodPressureAnalyzer {

	private  double[] max_min = new double[2];
	private static final int DISPLAYLENGTH = 3000;
	private List<Byte> ppgList;
	private float[] displayDataBuff_ppg;
	private PointF[] uiData;
	private AnalyzeCallback mAnalyzeCallback;
	/**
	 * getHeight reads index 0, getLow index 1 and getAverage index 2.
	 */
	int[] result = new int[3];// 用户高血压，低血压，平均血压。血压计算成功的先决条件是result[0]和result[1]必须是大于0的数。
	private int height;
	private HeartRateAnalyzer mHeartRateAnalyzer;
	private File ppgFile;
	private File ecgFile;

	static {
		try {
			System.loadLibrary("ppgecgs");
		} catch (UnsatisfiedLinkError e) {

		}
	}

	/**
	 * 建立血压计算对象，初始化各种变量
	 * 
	 * @param callback
	 */
	public BloodPressureAnalyzer(AnalyzeCallback callback, int weight,int height) {
		mAnalyzeCallback = callback;
		mHeartRateAnalyzer = new HeartRateAnalyzer(false, callback);
		displayDataBuff_ppg = new float[DISPLAYLENGTH];
		uiData = new PointF[DISPLAYLENGTH];
		for (int i = 0; i < uiData.length; i++) {
			uiData[i] = new PointF();
		}
		this.height = height;
		ppg_ecg.ppg_init(weight, height - 64, 100);
	}

	public void start() {
		// A new list per session discards earlier PPG bytes; calling addData before start fails on
		// the null list.
		ppgList = new ArrayList<Byte>();
		mHeartRateAnalyzer.start();
	}

	public void finish() {
		mHeartRateAnalyzer.finish();
		save();
	}
	
	private void save(){
		File baseDir = new File(Environment.getExternalStorageDirectory(),
				"a16/bloodpressure");
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}

		// Both names come from one formatter and one timestamp, so the .ecg and .ppg files share a
		// base name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH-mm-ss",
				Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String ecgName = formatter.format(curDate) + ".ecg";
		String ppgName = formatter.format(curDate) + ".ppg";
		ecgFile = new File(baseDir, ecgName);
		ppgFile = new File(baseDir, ppgName);
		FileOutputStream ecgFos = null;
		FileOutputStream ppgFos = null;
		try {
			ecgFile.createNewFile();
			ppgFile.createNewFile();
			ecgFos = new FileOutputStream(ecgFile);
			ppgFos = new FileOutputStream(ppgFile);
			for (Byte b : mHeartRateAnalyzer.getEcgList()) {
				ecgFos.write(b);
				// A zero byte follows every ECG byte, so the .ecg file holds two bytes per sample,
				// while the .ppg file keeps the two PPG bytes per sample in list order.
				ecgFos.write(0);
			}
			ecgFos.flush();
			ecgFos.close();
			for (Byte b : ppgList) {
				ppgFos.write(b);
			}
			ppgFos.flush();
			ppgFos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even when a write throws; closing a FileOutputStream that is already closed has
			// no effect.
			closeQuietly(ecgFos);
			closeQuietly(ppgFos);
		}
	}

	private static void closeQuietly(FileOutputStream fos) {
		if (fos == null) {
			return;
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为血压计算对象提供数据
	 * 
	 * @param buffer
	 */
	public void addData(byte[] buffer) {
		// Byte 0 of each triple is ECG and bytes 1 and 2 are PPG; leftover bytes are dropped, so a
		// 7-byte buffer yields two samples.
		int length = buffer.length / 3;
		byte[] ecgData = new byte[length];
		byte[] ppgData = new byte[length * 2];
		for (int i = 0; i < ecgData.length; i++) {
			ecgData[i] = (byte) buffer[i * 3];
			// Byte 2 goes to the even slot and byte 1 to the odd slot, which analyze reads as low
			// and high byte: a triple [e, 0x01, 0x02] gives 0x01 * 256 + 0x02 = 258.
			ppgData[i * 2] = (byte) buffer[i * 3 + 2];
			ppgData[i * 2 + 1] = (byte) buffer[i * 3 + 1];
			ppgList.add(buffer[i * 3 + 2]);
			ppgList.add(buffer[i * 3 + 1]);
		}
		mHeartRateAnalyzer.addData(ecgData);
		analyze(ppgData);

	}

	/**
	 * 分析血压波形，提供波形信息
	 * 
	 * @param buffer
	 */
	private void analyze(byte[] buffer) {
		for (int i = 0; i < buffer.length / 2; i++) {
			int temp = (buffer[i * 2 + 1] & 0xff) * 256
					+ (buffer[i * 2] & 0xff);

			// The waveform is refreshed only when the native call returns 1, so one addData call
			// may refresh several times or not at all.
			if (ppg_ecg.ppg_draw(temp, displayDataBuff_ppg, max_min) == 1) {

				for (int j = 0; j < DISPLAYLENGTH; j++) {

					// height * 3 / 4 is integer math and the value is halved and subtracted, so
					// larger values draw higher: height 170 gives 127, and a value of 40 lands at
					// y = 107; the same uiData array is overwritten on every refresh.
					uiData[j].y = height * 3 / 4 - displayDataBuff_ppg[j]
							/ 2.0f;
					uiData[j].x = j;
				}
				mAnalyzeCallback.refreshBloodPressureUi(uiData);

			}
		}
	}

	/**
	 * 计算血压。计算成功返回true，反之返回false
	 * 
	 * @param context
	 * @return
	 */
	public boolean computeBloodPressureData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("calibration",
				Context.MODE_PRIVATE);
		// These defaults apply when calibration has never been stored or after reset.
		int low = sp.getInt("low", 70);
		int height = sp.getInt("height", 120);
		float ptt = sp.getFloat("ptt", 240);
		
		double[] err = new double[3];
		err[0] = ptt;//ptt
		err[1] = height;// height
		err[2] = low;// dp
		
		 // The sample count comes from the PPG list at two bytes per sample; addData appends one
		 // ECG byte per sample, so the ECG list is long enough.
		 short[] ecg = new short[ppgList.size()/2];
		 short[] ppg = new short[ppgList.size()/2];
		 for(int i=0;i<ecg.length;i++){
			 // The ECG byte becomes the high byte of a short, so 0x80 gives 0x8000, which is
			 // -32768.
			 ecg[i] = (short) ((mHeartRateAnalyzer.getEcgList().get(i) & 0xff) << 8);
			 ppg[i] = (short) (((ppgList.get(i * 2)&0xff) << 8)+(ppgList.get(i * 2 + 1)&0xff));
		
		 }
		ppg_ecg.bp_calc(ecg, ppg, err, result);
		if (result[0] <= 0 || result[1] <= 0) {
			return false;
		}
		// An average above 80 raises both values by (average - 80) / 2.5, so 90 adds 4.
		if (result[2] > 80) {
			result[0] = (int) (result[0] + (result[2] - 80) / 2.5f);
			result[1] = (int) (result[1] + (result[2] - 80) / 2.5f);
		}
		return true;
	}
	
	public int getLow(){
		return result[1];
	}
	public int getHeight(){
		return result[0];
	}
	public int getAverage(){
		return result[2];
	}

	/**
	 * 根据校准生成的校准文件校准血压。前两项如果是0，则分别使用默认值70和120。
	 * 
	 * @param sysbp
	 * @param dbapb
	 * @return
	 */
	public boolean calibration(Context context, int sysbp, int dbapb) {
		// The first value is stored under "low" and the second under "height", matching the keys
		// computeBloodPressureData reads.
		if (sysbp == 0)
			sysbp = 70;
		if (dbapb == 0)
			dbapb = 120;
		SharedPreferences sp = context.getSharedPreferences("calibration",
				Context.MODE_PRIVATE);
		
		// Uses the files written by the last save; before any finish, ecgFile is null.
		float ptt = (float) ppg_ecg.cali_get_ptt(ecgFile.getAbsolutePath(),ppgFile.getAbsolutePath());
		// A non-positive ptt leaves the stored calibration untouched.
		if(ptt<=0)return false;
		sp.edit().putFloat("ptt", ptt).putInt("low", sysbp)
				.putInt("height", dbapb).commit();
		return true;
	}
	
	/**
	 * Removes every calibration key, so later computations fall back to the defaults 70, 120 and
	 * 240.
	 */
	public static void reset(Context context){
		context.getSharedPreferences("calibration",
				Context.MODE_PRIVATE).edit().clear().commit();
	}
}
