/*
 * Runs two update flows against the app's external cache directory. For BLE firmware,
 * checkBleUpdate downloads a manifest to ble_update.xml, analyzeBle picks the matching product,
 * needUpdateBle compares versions, downloadBleZip fetches the package and updateBle starts a DFU
 * transfer of it; for the app, checkAppUpdate, analyzeApp, needUpdateApp, updateApp and installApp
 * do the same with app_update.xml and an APK install intent. The steps share no fields; they
 * connect only through fixed file names and the UpdateInfo returned by the analyze step, whose
 * fileName decides where the package is saved and read back.
 */
package com.norrifen.sdk.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cb.ble.dfu.DfuService;
import com.cb.ble.dfu.DfuServiceInitiator;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;

public class UpdateManager {

	/**
	 * 检查蓝牙更新
	 * 
	 * @param context
	 *            用于获取缓存以及版本信息
	 * @param productCode
	 *            产品代码，用于获取最新的产品版本信息
	 * @param firmwareRevisionUuid
	 *            当前产品版本信息
	 * @param callback
	 *            检查结果回调
	 */
	public static void checkBleUpdate(final Context context,
			final String productCode, final String firmwareRevisionUuid,
			final CheckUpdateCallback callback) {
		// Drops the first character to form the path segment, so "A1234" requests folder "1234";
		// an empty code throws here.
		String code = productCode.substring(1);
		// the "runto.backend" setting points the OTA host at this machine
		String url = System.getProperty("runto.backend", "https://www.ota-vendor.example")
				+ "/packages_ota/" + code + "/ble_version_multi.xml";
		final String saveFile = context.getExternalCacheDir().getAbsolutePath()
				+ "/ble_update.xml";
		Downloader downloader = new Downloader(url, saveFile,
				new Downloader.DownloadCallback() {

					@Override
					public void updateProgress(int total, int progress) {
					}

					@Override
					public void onDownloadFinish(String filePath) {
						// Reads the cached manifest by its fixed path, not filePath; the callback
						// receives null when parsing fails or no product matches.
						UpdateInfo info = analyzeBle(context, productCode,
								firmwareRevisionUuid);
						if (callback != null) {
							callback.onGetUpdateInfo(info);
						}
					}

					@Override
					public void onDownloadFaild() {
						// On failure only a toast is shown; the callback is never invoked.
						Toast.makeText(context.getApplicationContext(),
								"网络操作失败", Toast.LENGTH_SHORT).show();
					}
				});
		downloader.execute();
	}

	/**
	 * 解析蓝牙更新信息
	 * 
	 * @param context
	 * @param productCode
	 *            产品代码
	 * @param currentBleVerName
	 *            当前蓝牙设备的产品版本信息
	 * @return 更新信息，如果解析失败或者没有找到该产品返回null
	 */
	public static UpdateInfo analyzeBle(Context context, String productCode,
			String currentBleVerName) {
		try {
			String filePath = context.getExternalCacheDir().getAbsolutePath()
					+ "/ble_update.xml";
			FileInputStream fis = new FileInputStream(filePath);
			List<UpdateInfo> infos;
			try {
				infos = XmlParser.parseXml(fis);
			} finally {
				fis.close();
			}
			for (UpdateInfo info : infos) {
				// The first entry whose product is a suffix of the code wins: product "1234"
				// matches "A1234", and an entry without a name attribute, read as an empty string,
				// matches any code.
				if (productCode.endsWith(info.getProduct())) {
					String fileName = info.getFileName();
					// Guarantees the extension, so "fw_v2" becomes "fw_v2.zip" and downloadBleZip
					// saves under that name.
					if (!fileName.endsWith(".zip")) {
						fileName += ".zip";
					}
					info.setFileName(fileName);
					info.setCurrentVersionName(currentBleVerName);
					return info;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 是否需要更新蓝牙模块的固件
	 * 
	 * @param info
	 * @return
	 */
	public static boolean needUpdateBle(UpdateInfo info) {
		if (info != null) {
			// Plain string inequality, not ordering: any difference, even to a lower manifest
			// version, asks for an update.
			return !info.getCurrentVersionName().equals(info.getVersionName());
		}
		return false;
	}

	/**
	 * 下载蓝牙更新包
	 * 
	 * @param context
	 *            用于获取缓存目录
	 * @param info
	 *            蓝牙更新信息，用于获取下载地址
	 * @param callback
	 *            下载进度回调
	 */
	public static void downloadBleZip(Context context, UpdateInfo info,
			Downloader.DownloadCallback callback) {
		// The saved file is the cache directory plus fileName; updateBle needs this same path as
		// its filePath.
		String mRomFilePath = context.getExternalCacheDir().getAbsolutePath()
				+ "/" + info.getFileName();
		Downloader downloader = new Downloader(info.getDownloadUrl(),
				mRomFilePath, callback);
		downloader.execute();
	}

	/**
	 * 修改蓝牙地址，将地址最后一个字节加上0x11
	 * 
	 * @param address
	 *            完整蓝牙地址
	 * @return
	 */
	public static String changeAddress(String address) {
		// Assumes the colon form "XX:XX:XX:XX:XX:XX": the first 15 characters keep five bytes and
		// their colons, and the last two hex digits are the byte to change.
		String mac = address.substring(0, 15);
		String value = address.substring(15);
		// For a last byte F5: 0xF5 + 0x11 = 262, which the mask turns into 0x06, giving "06".
		int h = Integer.parseInt(value, 16) + 17;
		h = h & 0xFF;
		String newHex = String.format(Locale.US, "%02x", h);
		return new StringBuilder(mac).append(newHex).toString()
				.toUpperCase(Locale.getDefault());
	}

	/**
	 * 更新蓝牙模块
	 * 
	 * @param context
	 * @param address
	 * @param name
	 * @param info
	 * @param filePath
	 */
	public static void updateBle(final Context context, String address,
			String name, UpdateInfo info, String filePath) {
		DfuServiceInitiator starter = new DfuServiceInitiator(address)
				.setDeviceName(name).setKeepBond(false);
		starter.setZip(null, filePath);
		final DfuServiceInitiator finalStarter = starter;
		// The DFU service starts 4000 ms later on the main thread; this method returns at once and
		// reports nothing.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				finalStarter.start(context, DfuService.class);
			}
		}, 4000);
	}

	/**
	 * 检查应用更新
	 * 
	 * @param context
	 * @param url
	 *            更新信息地址
	 * @param callback
	 */
	public static void checkAppUpdate(final Context context, String url,
			final CheckUpdateCallback callback) {
		String saveFile = context.getExternalCacheDir().getAbsolutePath()
				+ "/app_update.xml";
		Downloader downloader = new Downloader(url, saveFile,
				new Downloader.DownloadCallback() {

					@Override
					public void updateProgress(int total, int progress) {
					}

					@Override
					public void onDownloadFinish(String filePath) {
						UpdateInfo info = analyzeApp(context);
						if (callback != null) {
							callback.onGetUpdateInfo(info);
						}
					}

					@Override
					public void onDownloadFaild() {
						Toast.makeText(context.getApplicationContext(),
								"网络操作失败", Toast.LENGTH_SHORT).show();
					}
				});
		downloader.execute();
	}

	public static UpdateInfo analyzeApp(Context context) {
		try {
			String filePath = context.getExternalCacheDir().getAbsolutePath()
					+ "/app_update.xml";
			FileInputStream fis = new FileInputStream(filePath);
			List<UpdateInfo> infos;
			try {
				infos = XmlParser.parseXml(fis);
			} finally {
				fis.close();
			}
			// Only the first product entry is used; an empty manifest throws here and the method
			// returns null.
			UpdateInfo info = infos.get(0);
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			info.setCurrentVersionName(pi.versionName);
			info.setCurrentAppVersionCode(pi.versionCode);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean needUpdateApp(UpdateInfo info) {
		if (info != null) {
			// Numeric comparison: installed code 12 against manifest code 13 gives true; an equal
			// or lower manifest code gives false.
			return info.getCurrentAppVersionCode() < info.getAppVersionCode();
		}
		return false;
	}

	public static void updateApp(Context context, UpdateInfo info,
			Downloader.DownloadCallback callback) {
		// installApp rebuilds this same path from fileName, so both calls need the same
		// UpdateInfo.
		String saveFile = context.getExternalCacheDir().getAbsolutePath() + "/"
				+ info.getFileName();
		Downloader downloader = new Downloader(info.getDownloadUrl(), saveFile,
				callback);
		downloader.execute();
	}

	public static void installApp(Context context, UpdateInfo info) {
		String saveFile = context.getExternalCacheDir().getAbsolutePath() + "/"
				+ info.getFileName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the downloaded file with the APK MIME type so the system installer can handle it.
		intent.setDataAndType(Uri.fromFile(new File(saveFile)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public interface CheckUpdateCallback {
		void onGetUpdateInfo(UpdateInfo info);
	}
}
