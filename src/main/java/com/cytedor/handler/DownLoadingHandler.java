/*
 * Turns download-progress events into UI message 1 carrying a percentage, which the UI Handler
 * passes to onDownloading.
 */
package com.cytedor.handler;

import android.content.Context;
import android.util.Log;

import com.renbevex.app.Event;

public class DownLoadingHandler extends GmBasicHandler {
	public DownLoadingHandler(Context context) {
		super(context);
	}

	protected static final String DMA_MSG_SCOMO_DL_PROGRESS = "DMA_MSG_SCOMO_DL_PROGRESS";
	protected static final String DMA_VAR_DL_PROGRESS = "DMA_VAR_DL_PROGRESS";
	int m_progress = 0;

	/**
	 * A progress event resets the stored value, and any event reading 0 repeats the stored one. So
	 * a progress event with 0 sends 0, while another event with 0 after 40 sends 40 again.
	 */
	@Override
	protected void genericHandler(Event event) {
		if (event.getName().equals(DMA_MSG_SCOMO_DL_PROGRESS)) {
			m_progress = 0;
		}
		updateProgress(event);
	}

	private void updateProgress(Event evt) {
		int progress = evt.getVarValue(DMA_VAR_DL_PROGRESS);

		if (progress == 0) {
			progress = m_progress;
		}

		if (progress != m_progress) {
			m_progress = progress;
		}

		Log.d("Activity", "ScomoDownloadProgress.updateProgress:progress = "
				+ m_progress);

		sendMsg2Ui(1, m_progress);

	}

}
