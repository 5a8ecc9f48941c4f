/*
 * Stores every received ECG byte, feeds each one to native heart-rate detection and to a native
 * display mapping, and sends the latest rate with a 3000-point waveform to the callback whenever
 * the mapping returns 1. start must run before addData because it creates the byte list; when
 * saving is enabled it also picks a timestamped file name, and finish writes the whole list there.
 * getEcgList returns that same list, which BloodPressureAnalyzer reads when it saves and when it
 * computes.
 */
package com.king.world.cbsdk.function;

import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;

import com.bltech.mobile.newECG.EcgNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 心率分析器
 * 
 * 
 */
public class HeartRateAnalyzer {

	int mHeartRate = 0;
	byte[] hr = new byte[1];
	short[] out = new short[1];
	private List<Byte> list;
	private FileOutputStream fos;
	private File saveFile;
	private static final int DISPLAYLENGTH = 3000;
	private double[] displayDataBuff;
	static {
		try {
			System.loadLibrary("_ecg_new");
		} catch (UnsatisfiedLinkError e) {

		}
	}

	private static int fs = 250;
	private AnalyzeCallback callback;
	private boolean needSave;
	private PointF[] uiData;

	public HeartRateAnalyzer(boolean needSave, AnalyzeCallback callback) {
		this.callback = callback;
		displayDataBuff = new double[DISPLAYLENGTH];// 存放的显示数据
		EcgNative.EcgIni(50);
		EcgNative.EcgMapping_init(DISPLAYLENGTH, fs);
		this.needSave = needSave;
		uiData = new PointF[DISPLAYLENGTH];
		for (int i = 0; i < uiData.length; i++) {
			uiData[i] = new PointF();
		}
	}

	public void start() {
		list = new ArrayList<Byte>();
		// save sets fos back to null, so each session with saving enabled gets a new file name.
		if (needSave && fos == null) {
			File baseDir = new File(Environment.getExternalStorageDirectory(),
					"a16");
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日HH-mm-ss", Locale.getDefault());
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String fileName = formatter.format(curDate) + ".ecg";
			saveFile = new File(baseDir, fileName);
		}
	}

	public void addData(byte[] buffer) {
		for(byte b:buffer){
			list.add(b);
		}
		analyze(buffer);
	}
	
	private void save(){
		try {
			saveFile.createNewFile();
			fos = new FileOutputStream(saveFile);
			for (Byte b : list) {
				fos.write(b);
			}
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
		}
	}

	private void analyze(byte[] buffer) {
		for (int i = 0; i < buffer.length; i++) {
			short temp2 = (short) (buffer[i] & 0xff);
			// The detector gets the byte scaled by 8 (200 becomes 1600), while Mapping gets the
			// unscaled 0..255 value.
			short value = (short) (temp2 << 3);

			if (EcgNative.ecg_hbs(hr, value, out) == 1) {
				// The last detected rate is kept and stays 0 until the first detection; & 0xff
				// reads it as 0..255.
				mHeartRate = hr[0] & 0xff;
				Log.i("bbb", "mHeartRate=" + mHeartRate);
			}

			if (EcgNative.Mapping(mHeartRate, temp2, displayDataBuff) == 1) {

				for (int j = 0; j < DISPLAYLENGTH; j++) {

					// Flips and scales the value: a value of 10 gives y = 192 - 80 = 112.
					uiData[j].y = (float) (192 - displayDataBuff[j] * 8);
					uiData[j].x = j;
				}
				if (callback != null) {
					callback.refreshHeartRateUi(mHeartRate, uiData);

				}
			}

		}

	}

	public void finish() {
		if(needSave)save();
	}
	
	public List<Byte> getEcgList(){
		return list;
	}
	
	public String getSavePath() {
		// Returns null until a save file has been chosen and written.
		if (saveFile!=null&&saveFile.exists()) {
			return saveFile.getAbsolutePath();
		} else
			return null;
	}
}
