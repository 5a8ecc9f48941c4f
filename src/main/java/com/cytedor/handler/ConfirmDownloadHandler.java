/*
 * Handles the download-confirmation event. It copies the package size text, an info URL tagged
 * with the device locale and the first application version into the shared fota service, then
 * sends code 2 so that the UI callback's onSuccess receives that service. Any other event is
 * logged and ignored.
 */
package com.cytedor.handler;

import android.content.Context;
import android.util.Log;

import com.renbevex.app.Event;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Vector;

public class ConfirmDownloadHandler extends GmBasicHandler{
	public ConfirmDownloadHandler(Context context) {
		super(context);
	}

	private static final String DMA_MSG_SCOMO_DL_CONFIRM_UI = "DMA_MSG_SCOMO_DL_CONFIRM_UI";

	private static final String TYPE_HTML_AND_LOCALE = "&Type=HTML&Locale=";

	private static final String DEFAULT_LOCALE = "en_US";

	private static final String UNDERSCORE = "_";
	private static final String DMA_VAR_DP_SIZE = "DMA_VAR_DP_SIZE";
	private static final String DMA_VAR_DP_INFO_URL = "DMA_VAR_DP_INFO_URL";

	@Override
	protected void genericHandler(Event evt) {
		String evtName = evt.getName();

		if (evtName.equals(DMA_MSG_SCOMO_DL_CONFIRM_UI)) {
			// Marks the flow as cancellable before the UI is told about the offer.
			canCancel = true;
			fotaSvr.dlSize = getSizeText(evt);
			fotaSvr.dlRnUri = getDdInfoUrl(evt); 
			fotaSvr.dlVer = getVersion(ctx, evt);
			sendMsg2Ui(2, fotaSvr);
		} else {
			Log.i(LOG_TAG,
					"ScomoConfirm activity got event, " + evtName
							+ ", ignoring");
		}
	}

	/**
	 * Uses binary units with one decimal rounded up. For example, 1536 gives 1.5 and "1.5 KB", and
	 * 1,100,000 gives 1.049… rounded up to "1.1 MB". Values below 1024 are truncated to "N bytes".
	 * "#.#" drops a trailing zero, so 2.0 becomes "2 MB".
	 */
	protected String formatSize(double size) {
		Log.d(LOG_TAG, "formatSize:" + size);
		long KBYTE = 1024;
		long MBYTE = KBYTE * KBYTE;
		long GBYTE = KBYTE * MBYTE;
		String valueType = null;
		BigDecimal valDec = null;

		if (size >= GBYTE) {
			// Building the BigDecimal from the decimal string keeps setScale working on the
			// printed value, not on the exact binary expansion of the double.
			valDec = new BigDecimal(String.valueOf(size / GBYTE));
			valueType = " GB";
		} else if (size >= MBYTE) {
			valDec = new BigDecimal(String.valueOf(size / MBYTE));
			valueType = " MB";
		} else if (size >= KBYTE) {
			valDec = new BigDecimal(String.valueOf(size / KBYTE));
			valueType = " KB";
		}

		if (valDec != null && valueType != null) {
			BigDecimal roundedDec = valDec.setScale(1, BigDecimal.ROUND_UP);
			DecimalFormat df = new DecimalFormat("#.#");
			String roundedDecStr = df.format(roundedDec.doubleValue());
			return new StringBuilder().append(roundedDecStr).append(valueType)
					.toString();
		}
		return new StringBuilder().append((int) size).append(" bytes")
				.toString();
	}

	protected String getSizeText(Event evt) {
		String size = "";
		int sizeValue = evt.getVarValue(DMA_VAR_DP_SIZE);
		// A size of 0 leaves the text empty rather than "0 bytes".
		if (sizeValue != 0)
			size = formatSize(sizeValue);
		return size;

	}

	/**
	 * Appends "&Type=HTML&Locale=" and the locale, giving for example
	 * "<url>&Type=HTML&Locale=fr_FR". Returns null when the event carries no such variable.
	 */
	public String getDdInfoUrl(Event evt) {
		StringBuilder strBuil = new StringBuilder();

		String strValue = getEventVarStr(evt, DMA_VAR_DP_INFO_URL);

		if (strValue != null) {
			strBuil.append(strValue).append(TYPE_HTML_AND_LOCALE).append(
					getLocale());
			Log.d(LOG_TAG, "-getDdInfoUrl: " + strBuil);

			return strBuil.toString();
		}
		return null;
	}

	private String getLocale() {
		StringBuilder strBuil = new StringBuilder();
		String locale = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// Both language and country must be non-empty; a locale with only a language such as "de"
		// falls back to "en_US".
		if (locale != null && locale.length() > 0 && country != null && country.length() > 0) {
			strBuil.append(locale).append(UNDERSCORE).append(country);
		} else {
			strBuil.append(DEFAULT_LOCALE);
		}
		Log.d(LOG_TAG, "-getLocale: " + strBuil);
		return strBuil.toString();
	}
	
	private String getEventVarStr(Event evt, String varName) {
		byte[] value = evt.getVarStrValue(varName);
		// Decodes with the platform default charset.
		return value == null ? null : new String(value);
	}
	
	/**
	 * Takes the version of the first application listed by DdTextHandler; returns an empty string
	 * when the list is null or empty.
	 */
	protected String getVersion(Context context, Event evt){
		Vector<DdTextHandler.AppNameVersion> appNameVersions = DdTextHandler.getAppliacationsNames(evt, true);
        if((appNameVersions == null) || (appNameVersions.size() == 0) ){
        	return "";
        }
        return appNameVersions.get(0).m_version;
	}
}
