/*
 * Passes ECG bytes one at a time to native breathing routines and, after each byte, hands the
 * returned value and the ecgdata array to the callback. start must set up the native state first,
 * and getScore returns the native quality value.
 */
package com.king.world.cbsdk.function;

import com.bltech.mobile.utils.EcgNative;

/**
 * 呼吸分析器
 * 
 * 
 */
public class BreatheAnalyzer {

	static {
		try {
			System.loadLibrary("ecgalgo");
		} catch (UnsatisfiedLinkError e) {

		}
	}

	int[] ecgdata = new int[3];

	private AnalyzeCallback callback;

	public BreatheAnalyzer(AnalyzeCallback callback) {
		this.callback = callback;
	}

	public void start(int aveRate) {
		EcgNative.breath_init(aveRate + 1);
		EcgNative.EcgIni(50);
	}

	public void finish() {
	}

	public void addData(byte[] buffer) {
		analyze(buffer);
	}

	private void analyze(byte[] buffer) {
		for (int i = 0; i < buffer.length; i++) {
			// ecgdata is filled and reused on every call, so the callback always receives the same
			// array.
			int res = EcgNative.breath_data_input(buffer[i], ecgdata);
			if (callback != null) {
				callback.refreshBreatheUi(res, ecgdata);
			}
		}
	}

	public int getScore() {
		int res = EcgNative.get_breath_quality();
		return res;
	}
}
