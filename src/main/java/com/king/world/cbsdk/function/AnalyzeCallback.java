package com.king.world.cbsdk.function;

import android.graphics.PointF;

/**
 * 分析各项指标的回调接口
 * 
 * 
 */
public interface AnalyzeCallback {

	/**
	 * 重绘心电图和实时心率
	 * 
	 * @param heartRate
	 *            实时心率
	 * @param dataBuff
	 *            点模型
	 */
	void refreshHeartRateUi(int heartRate, PointF[] dataBuff);

	/**
	 * 重绘血压波形图
	 * 
	 * @param dataBuff
	 *            点模型
	 */
	void refreshBloodPressureUi(PointF[] dataBuff);

	/**
	 * 重绘呼吸波形
	 * 
	 * @param rate
	 *            呼吸率
	 * @param dataBuf
	 *            波形数据
	 */
	void refreshBreatheUi(int rate, int[] dataBuf);
}
