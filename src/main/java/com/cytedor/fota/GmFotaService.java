/*
 * Holds the device, domain and download data for one firmware-update client in a shared instance
 * taken from GmBasicHandler.getFotaService(), and drives the flow through static calls. initGmFota
 * must run first, because it stores the Context that every later call uses to start services, and
 * it can install the UI Handler that turns message codes into IGmFotaCallBack calls. A typical
 * order is startCheckFw, then upgradePkgDownload once a package is offered, then updateFinished;
 * cancelUpdate can be called at any point. Handlers such as ConfirmDownloadHandler,
 * DownLoadingHandler and ErHandler fill the download fields and post the codes that reach the
 * callback.
 */
package com.cytedor.fota;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cytedor.handler.GmBasicHandler;
import com.renbevex.app.Event;
import com.renbevex.app.EventVar;
import com.renbevex.client.BasicService;
import com.renbevex.client.ClientService;
import com.renbevex.client.DmcBootReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class GmFotaService {
	private static final String LOG_TAG = "GmFotaService";
	protected static final String USER_INITIATED_EVENT_NAME = "DMA_MSG_SESS_INITIATOR_USER_SCOMO";
	/**
	 * Set by initGmFota; sendEvt2BasicSvr, startCheckFw and updateFinished all dereference it, so
	 * those calls fail before initialisation.
	 */
	public Context ctx = null;
	public String model = null;
	public String brand = null;
	public String fwVer = null;
	public String devId = null;
	public String domain = null;
	public String pin = null;

	// download data parameters
	public String dlVer = null;
	public String dlRn = null;
	/**
	 * Together with dlVer and dlRnUri, this is filled by ConfirmDownloadHandler as human-readable
	 * text such as "1.1 MB", or an empty string when the package size is 0.
	 */
	public String dlSize = null;
	public String dlRnUri = null;
	public File dlDpFile = null;

	// callback
	public interface IGmFotaCallBack {
		public void onProgress();

		public void onDebug(String info);

		public void onDownloading(int progress);

		public void onSuccess(GmFotaService fotaSvr);

		public void onSysError();

		public void onNetError();
	}
	
	public static boolean useTestServer = false;

	/**
	 * An Integer is returned as is, and another Number is truncated by intValue (42.9 gives 42). A
	 * CharSequence is parsed with Integer.valueOf, which throws NumberFormatException for text
	 * such as "abc". Any other value, null included, gives null.
	 */
	public static Integer toInteger(Object value) {
		boolean isInt = value instanceof Integer;

		if (isInt == false) {
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			if (value instanceof CharSequence) {
				return Integer.valueOf(value.toString());
			}
			return null;
		}

		return (Integer) value;
	}

	/**
	 * Stores the domain and PIN on the shared instance, then passes both as event variables to
	 * BasicService through startService.
	 */
	public static void regiesterDomain(Context ctx, String domain, String pin) {
		GmFotaService svr = GmBasicHandler.getFotaService();

		svr.domain = domain;
		svr.pin = pin;

		Event evt = new Event("DMA_MSG_AUTO_SELF_REG_INFO").addVar(new EventVar("DMA_VAR_AUTO_SELF_REG_DOMAIN_NAME",
				domain)).addVar(new EventVar("DMA_VAR_AUTO_SELF_REG_DOMAIN_PIN", pin));
		Intent intent = evt.createIntent();
		intent.setComponent(new ComponentName(ctx, BasicService.class));
		ctx.startService(intent);
	}

	public static void initGmFota(Context ctx, String devId, String brand,
			String model, String fwVer) {
		Log.i(LOG_TAG, "init fota parameter");

		GmFotaService svr = GmBasicHandler.getFotaService();

		// The Handler is only replaced while no user callback is registered, so calling initGmFota
		// again during a running flow keeps the existing Handler.
		if (GmBasicHandler.getUsrCallback() == null) {
			GmBasicHandler
					.setUiHandler(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							IGmFotaCallBack callback = GmBasicHandler
									.getUsrCallback();

							Log.i(LOG_TAG, "received msg id ="
									+ msg.what);
							if (callback != null) {
								// Codes: -1 network error, -2 system error, -3 flow already
								// running, 1 progress percentage in obj, 2 result in obj, -4 debug
								// text. Any other code is reported as a system error.
								switch (msg.what) {
								case -1:
									callback.onNetError();
									break;
								case -2:
									callback.onSysError();
									break;
								case -3:
									callback.onProgress();
									break;
								case 1:
									callback.onDownloading(toInteger(msg.obj));
									break;
								case 2:
									// A code of 2 with a null obj is how ErHandler reports that no
									// package is available; ConfirmDownloadHandler sends the
									// shared instance instead.
									if (msg.obj == null) {
										callback.onSuccess(null);
									} else {
										callback.onSuccess((GmFotaService) msg.obj);
									}
									break;
								case -4:
									callback.onDebug((String) msg.obj);
									break;
								default:
									callback.onSysError();
								}
							} else {
								Log.i(LOG_TAG, "callback is null");
							}
						}
					});
		}

		svr.ctx = ctx;
		svr.devId = devId;
		svr.brand = brand;
		svr.model = model;
		svr.fwVer = fwVer;

		// Clears the results of any earlier check so that stale version or release-note data is
		// not reported for the new device parameters.
		svr.dlVer = null;
		svr.dlRn = null;
		svr.dlRnUri = null;
	}

	/**
	 * Needs devId, brand, model and fwVer to be non-null; otherwise onSysError is called at once
	 * on the caller's thread. On success it clears waitForStop, registers the listener and starts
	 * ClientService with the serialised user-initiated event and flowId 1.
	 */
	public static void startCheckFw(IGmFotaCallBack callback) {
		Log.i(LOG_TAG, "check is called");

		GmFotaService svr = GmBasicHandler.getFotaService();

		if (svr.checkDevInfo()) {
			GmBasicHandler.waitForStop = false;
			GmBasicHandler.setProcessListener(callback);

			Intent intent = new Intent(svr.ctx, ClientService.class);
			try {
				Log
						.i(LOG_TAG,
								"start check fw, send start intent");
				Event evt = new Event(USER_INITIATED_EVENT_NAME);
				// Serialisation can throw IOException, which is reported to the caller as a system
				// error instead of starting the service.
				byte[] startServiceEventBuffer = evt.toByteArray();

				intent.putExtra("flowId", 1);
				intent.putExtra("serviceStartMsg", startServiceEventBuffer);
				svr.ctx.startService(intent);
			} catch (IOException e) {
				Log.e(LOG_TAG,
						"sendStartServiceEvent=>IOException: "
								+ e.toString());
				callback.onSysError();
			}
		} else {
			callback.onSysError();
		}
	}

	/**
	 * Proceeds only while GmBasicHandler.cancelAvailable() is true. It then sends the accept event
	 * to BasicService, which continues the offered download.
	 */
	public static void upgradePkgDownload(IGmFotaCallBack callback) {
		Log.i(LOG_TAG, "upgrade download start");
		GmFotaService svr = GmBasicHandler.getFotaService();
		if (svr.checkPkgInfo()) {
			GmBasicHandler.setProcessListener(callback);
			svr.sendEvt2BasicSvr("DMA_MSG_SCOMO_ACCEPT");
		} else {
			callback.onSysError();
		}
	}

	public static void cancelUpdate() {
		Log.i(LOG_TAG, "cancel update called");
		// Recorded before any early return, so even a deferred cancel leaves the request flagged.
		GmBasicHandler.cancelCalled = true;

		// A retry is already scheduled, so this call adds nothing.
		if (GmBasicHandler.waitForStop) {
			Log.i(LOG_TAG, "wait stop");
			return;
		}

		GmFotaService svr = GmBasicHandler.getFotaService();
		if (GmBasicHandler.cancelAvailable()) {
			Log.i(LOG_TAG, "send cancel");
			svr.sendEvt2BasicSvr("DMA_MSG_SCOMO_CANCEL");
			GmBasicHandler.waitForStop = false;
		} else {
			// When a reboot is pending and no flow runs, cancelling is treated as a failed update
			// and the result file is written with "1".
			if (GmBasicHandler.rebooting
					&& !GmBasicHandler.flowIsRunning()) {
				Log.i(LOG_TAG, "send reboot");
				updateFinished(false);
				GmBasicHandler.waitForStop = false;
			} else {
				Log
						.i(LOG_TAG,
								"basic service is connecting to the server, you can not stop it");

				// retry the cancel once the running flow may have stopped
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Cleared before the retry calls cancelUpdate, so the retry is not stopped
						// by its own waitForStop check.
						GmBasicHandler.waitForStop = false;
						cancelUpdate();
					}
				}, 1000);

				// Stays true for the next 1000 ms, so repeated cancel calls return early instead
				// of scheduling more retries.
				GmBasicHandler.waitForStop = true;
			}
		}

	}

	/**
	 * Replaces files/result with "0" for success or "1" for failure; resultFileExists reports on
	 * this file. Write errors are only printed, and the steps after them still run.
	 */
	public static void updateFinished(boolean success) {
		Log.i(LOG_TAG, "update finished called");
		GmFotaService svr = GmBasicHandler.getFotaService();

		String result = success ? "0" : "1";

		File resultFile = new File(svr.ctx.getFilesDir(), "result");

		if (resultFile.exists()) {
			resultFile.delete();
		}

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(resultFile);
			fos.write(result.getBytes("UTF-8"));
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Sends the dummy event when no context is set or BasicService is not among the running
		// services; otherwise sends the SMM-started event.
		if (svr.ctx == null
				|| !svr.isServiceRunning(svr.ctx, BasicService.class.getName())) {
			svr.sendEvt2BasicSvr("DMA_MSG_CYTEDOR_DUMMY");
		} else {
			Log.i(LOG_TAG,
					"dm service is not running, do nothing");
			svr.sendEvt2BasicSvr("DMA_MSG_INT_SMM_STARTED");
		}
		
		// The boot receiver is invoked directly with a null Intent rather than through a
		// broadcast.
		new DmcBootReceiver().onReceive(svr.ctx, null);
		
		// Posted on the calling thread's looper, so rebooting stays true for about two seconds
		// after the result is written.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				GmBasicHandler.rebooting = false;
			}
		}, 2000);
	}

	public static boolean resultFileExists(Context ctx) {
		File resultFile = new File(ctx.getFilesDir(), "result");

		return resultFile.exists();
	}

	/**
	 * Wraps a bare event name in an Intent addressed to BasicService; ctx must already be set.
	 */
	private void sendEvt2BasicSvr(String evtType) {
		Event evt = new Event(evtType);
		Intent intent = evt.createIntent();
		intent.setComponent(new ComponentName(ctx, BasicService.class));
		ctx.startService(intent);
	}

	private boolean checkDevInfo() {
		return (devId != null && brand != null && model != null && fwVer != null);
	}

	/**
	 * Download is allowed exactly when a cancel would be, which follows
	 * GmBasicHandler.cancelAvailable().
	 */
	private boolean checkPkgInfo() {
		return GmBasicHandler.cancelAvailable();
	}

	/**
	 * Only the first 30 entries from getRunningServices are checked, and class names must match
	 * exactly, so a service beyond those 30 is reported as not running.
	 */
	public boolean isServiceRunning(Context context, String ServiceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);

		for (int i = 0; i < serviceList.size(); i++) {
			if ((serviceList.get(i).service.getClassName().equals(ServiceName))) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

}
