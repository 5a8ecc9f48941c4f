/*
 * Holds the shared static state of the fota flow and passes events between it, BasicService and
 * the UI. Flags record whether a flow is running, can be cancelled, is rebooting or is waiting to
 * stop, and static setters register a process callback and a UI Handler. permit2Start gates new
 * flows: while a flow is still running and marked cancellable, it clears that mark and sends a
 * cancel event to BasicService instead of allowing a start. sendEvtToBs wraps an event name in an
 * Intent aimed at BasicService, and instances forward action codes to the registered UI Handler
 * through sendMsg2Ui.
 */
package com.cytedor.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cytedor.fota.GmFotaService;
import com.renbevex.app.Event;
import com.renbevex.app.EventHandler;
import com.renbevex.client.BasicService;

public class GmBasicHandler extends EventHandler {
	/**
	 * Built from the runtime class, so each subclass logs under its own simple name.
	 */
	final protected String LOG_TAG = getClass().getSimpleName();
	// Events between BS and DMA
	final public static String DMA_MSG_SCOMO_ACCEPT = "DMA_MSG_SCOMO_ACCEPT";
	final public static String DMA_MSG_SCOMO_POSTPONE = "DMA_MSG_SCOMO_POSTPONE";
	final public static String DMA_MSG_SCOMO_CANCEL = "DMA_MSG_SCOMO_CANCEL";
	public static final String DMA_MSG_STS_POWERED = "DMA_MSG_STS_POWERED";
	public static final String DMA_MSG_INT_SMM_STARTED = "DMA_MSG_INT_SMM_STARTED";
	public static final String DMA_MSG_CYTEDOR_DUMMY = "DMA_MSG_CYTEDOR_DUMMY";
	

	// Downloaded file name
	public static final String DL_DP_FILE_NAME = "__FUMO";
	
	

	// Status codes
	final public static int STATUS_TRANSMISSION = 1;
	/**
	 * Positive codes mark progress or success; negative codes mark error or test states.
	 */
	final public static int STATUS_SUCCESS = 2;
	final public static int STATUS_ER_NET = -1;
	final public static int STATUS_ER_SYS = -2;
	final public static int STATUS_ER_PROGRESS = -3;
	final public static int STATUS_TEST = -4;
	/**
	 * Static, so one instance is shared by every handler once getFotaService creates it.
	 */
	protected static GmFotaService fotaSvr = null;
	private static GmFotaService.IGmFotaCallBack usrListener = null;	
	private static Handler hd = null;

	
	/**
	 * Starts true so the first permit2Start call can succeed; resetFlowStatus sets it false.
	 */
	protected static boolean flowIsEnd = true; // true means fota flow is ended
	
	public static boolean cancelCalled = false;
	public static boolean canCancel = false;
	public static boolean rebooting = false;
	public static boolean waitForStart = false;
	public static boolean waitForStop = false;
	
	
	public GmBasicHandler(Context context) {
		super(context);
		
	}
	
	public static void setProcessListener(GmFotaService.IGmFotaCallBack listener){ 
		usrListener = listener ; 		
	}
	public static void setUiHandler(Handler hdl) {
		hd = hdl;
	}
	
	public static GmFotaService getFotaService() {		
		// Created on the first call and reused after that.
		if (fotaSvr == null) {
			fotaSvr = new GmFotaService();
		}
		return fotaSvr;
	}
	
	public static GmFotaService.IGmFotaCallBack getUsrCallback() {
		return usrListener;
	}

	public void sendMsg2Ui(int action, Object obj) {
		// The message is dropped when setUiHandler has not registered a Handler.
		if (hd != null) {
			Message msg = Message.obtain();
			msg.what = action;
			msg.obj = obj;
			hd.sendMessage(msg);
		}
	}


	
	
	public static boolean permit2Start(Context context) {
		// A start is allowed only when no flow is running, no reboot is pending and no stop is
		// awaited.
		if (flowIsEnd && !rebooting && !waitForStop) {
			Log.i("permit2start", "flow is in the end, you can start");
			return true;
		} else {			
			if (!flowIsEnd) {
				// canCancel is cleared before sending, so the cancel event goes out once; a repeat
				// call returns false without sending it again.
				if (canCancel) {
					canCancel = false;
					Log.i("permit2start", "cancel the flow");
					sendEvtToBs(context, DMA_MSG_SCOMO_CANCEL);
				}
			} 
			// Returns false even after sending a cancel, so the caller has to ask again later.
			return false;
		}
	}
	
	public static void resetFlowStatus() {
		Log.i("permit2start", "reset flow status");
		// Marks a flow as running, while cancelCalled, waitForStart and waitForStop keep their
		// values.
		flowIsEnd = false;
		canCancel = false;
		rebooting = false;
	}
	
	public static boolean cancelAvailable() {
		return canCancel;
	}
	
	
	public static boolean flowIsRunning() {
		Log.i("permit2start", "flow is running=" + !flowIsEnd);
		return (!flowIsEnd);
	}
	
	
	
	public static void sendEvtToBs(Context context, String evt) {
		Log.i("GmBasicHandler", evt);
		Event e = new Event(evt);
		Intent intent = e.createIntent();
		// The explicit component sends the Intent to BasicService in this context's package.
		intent.setComponent(new ComponentName(context, BasicService.class));
		context.startService(intent);
	}
	

}
