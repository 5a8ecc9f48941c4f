/*
 * Ends the current flow on every event it receives, then turns the event into one UI code. Network
 * and download failures become network errors, "no package" becomes a null success, a repeated
 * confirmation becomes a progress notice, and every other code becomes a system error.
 */
package com.cytedor.handler;

import android.content.Context;
import android.util.Log;

import com.renbevex.app.Event;

public class ErHandler extends GmBasicHandler {
	public ErHandler(Context context) {
		super(context);
	}

	public static final int ERR_TYPE_NONE = 0;

	public static final int ERR_TYPE_DL_GENERAL = 0x6380;
	public static final int ERR_TYPE_DL_NETWORK = 0x6381; // network error
	public static final int ERR_TYPE_DM_GENERAL = 0x6382;
	public static final int ERR_TYPE_DM_NETWORK = 0x6383;
	public static final int ERR_TYPE_DM_NO_PKG = 0x6384; // no update
	public static final int ERR_TYPE_DM_SESSION_IN_PROGRESS = 0x6385;
	public static final int ERR_TYPE_ROAMING_OR_EMERGENCY = 0x6386; // roaming mode or emergency call in progress
	public static final int ERR_TYPE_FLOW_IN_PROGRESS = 0x6388;
	public static final int ERR_TYPE_USER_INTERACTION_TIMEOUT = 0x6389;

	@Override
	protected void genericHandler(Event event) {
		String eventName = event.getName();

		resetFlowStatus();
		flowIsEnd = true;
		
		// A confirmation arriving here means a flow is already running, and a download failure
		// counts as a general download error. For any other event, the code comes from
		// DMA_VAR_ERROR.
		if (eventName.equals("DMA_MSG_SCOMO_DL_CONFIRM_UI")) {
			ProcessError(ERR_TYPE_FLOW_IN_PROGRESS);
		} else if (eventName.equals("DMA_MSG_DNLD_FAILURE")) {
			ProcessError(ERR_TYPE_DL_GENERAL);
		} else {
			int errorType = event.getVarValue("DMA_VAR_ERROR");
			ProcessError(errorType);
		}
	}

	private void ProcessError(int errorType) {
		Log.v(LOG_TAG, "Showing m_error 0x"
				+ Integer.toHexString(errorType));

		// The cases map as follows. 0x6380, 0x6381, 0x6383 and 0x6386 send -1 (onNetError). 0x6384
		// sends 2 with null (onSuccess(null), no update). 0x6388 sends -3 (onProgress). Every
		// other value, ERR_TYPE_NONE included, sends -2 (onSysError).
		switch (errorType) {
		case ERR_TYPE_DL_GENERAL:
		case ERR_TYPE_DL_NETWORK:
		case ERR_TYPE_DM_NETWORK:
		case ERR_TYPE_ROAMING_OR_EMERGENCY:
			sendMsg2Ui(-1, null);
			break;
		case ERR_TYPE_DM_NO_PKG:
			sendMsg2Ui(2, null);
			break;
		case ERR_TYPE_FLOW_IN_PROGRESS:
			// Undoes the flowIsEnd set in genericHandler, because this case reports a flow that is
			// still running.
			flowIsEnd = false;
			sendMsg2Ui(-3, null);
			break;
		default:
			sendMsg2Ui(-2, null);
			break;
		}
	}

	private enum NetworkUIReason {
		E_FAILURE_UI_NO_ERROR, E_FAILURE_UI_UNKNOWN, E_FAILURE_UI_ROAMING, E_FAILURE_UI_NO_NETWORK, E_FAILURE_UI_WIFI_ONLY_WIFI_OFF
	}
}
