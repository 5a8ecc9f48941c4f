/*
 * Streams an HTTP resource into a local file as an AsyncTask: onPreExecute opens the connection
 * object and recreates the target file on the calling thread, doInBackground copies the body in
 * 2048-byte chunks while publishing the byte count, and onPostExecute closes everything and
 * reports success or failure to the DownloadCallback. When cancelled, onCancelled closes the
 * resources instead and the callback gets neither finish nor failure.
 */
package com.norrifen.sdk.update;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader extends AsyncTask<Void, Integer, Boolean> {

	private String url;
	private FileOutputStream os;

	private InputStream is;

	private HttpURLConnection connection;
	private int length;

	private DownloadCallback callback;
	private String savePath;

	public Downloader(String url, String filePath, DownloadCallback callback) {
		this.url = url;
		this.savePath = filePath;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			URL mUrl = new URL(url);
			// openConnection does no network I/O; the request is made by connect in
			// doInBackground.
			connection = (HttpURLConnection) mUrl.openConnection();
			File file = new File(savePath);
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			} else {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			file.deleteOnExit();
			os = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A set-up step threw, so the task reports failure without touching the network.
		if (connection == null || os == null) {
			return false;
		}
		try {
			connection.connect();
			length = connection.getContentLength();
			is = connection.getInputStream();
			int current = 0;
			byte[] bytes = new byte[2048];
			// A negative content length means the size is unknown, so reading continues until the
			// stream ends.
			while ((length < 0 || current < length) && !isCancelled()) {
				int count = is.read(bytes);
				// stream ended before the announced length
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
				current += count;
				publishProgress(current);
			}
			// Success needs the announced length: for 5000 bytes, reads of 2048, 2048 and 904
			// return true, a stream ending at 4096 returns false, and a zero length returns true
			// with an empty file.
			if (current == length || (length < 0 && !isCancelled())) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		callback.updateProgress(length, values[0]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (callback != null) {
			if (!result)
				callback.onDownloadFaild();
			else
				callback.onDownloadFinish(savePath);
		}
	}

	public interface DownloadCallback {
		void updateProgress(int total, int progress);

		void onDownloadFinish(String filePath);

		void onDownloadFaild();
	}
}
