/*
 * Downloads a URL on a new thread into the photo download directory and reports the MIME type,
 * byte progress and completion to an optional listener. Each request gets its own DownNewFile
 * runnable. run() opens the connection, builds the file name from the caller's name plus the URL's
 * extension, and then copies the body to the file in 1 KB chunks. The static PhotoPath records the
 * path of the last file written, and all listener callbacks run on the download thread.
 */
package com.oblevex.down;

import android.util.Log;
import android.webkit.URLUtil;

import com.oblevex.data.MyDataManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyDownLoadManager {
	private static MyDownLoadManager mMyDownLoadManager = null;
	public static String PhotoPath = "";

	private MyDownLoadManager() {
	}

	public static MyDownLoadManager getMyDownLoadManager() {
		if (mMyDownLoadManager == null) {
			mMyDownLoadManager = new MyDownLoadManager();
		}
		return mMyDownLoadManager;
	}

	/**
	 * @param urlStr
	 *            远程文件地址
	 * @param fileName
	 *            保存到sdc卡上的文件名(扩展名取自远程地址)
	 */
	public void downFile(String urlStr, String fileName,
			MyDownLisener mMyDownLisener) {
		// Returns at once; each call starts its own thread, so several downloads can run at the
		// same time.
		new Thread(new DownNewFile(urlStr, fileName, mMyDownLisener)).start();
	}

	class DownNewFile implements Runnable {
		private MyDownLisener mMyDownLisener;
		private int totalLength = 0;
		private String SdcPath;
		private String urlStr = "";
		private String fileName;

		private DownNewFile(String urlStr, String sdcFileName,
				MyDownLisener mMyDownLisener) {
			// For any URL that isHttpUrl rejects, the fields keep their defaults. The empty urlStr
			// then makes new URL throw MalformedURLException, which is caught, so nothing is
			// written and no callback fires.
			if (URLUtil.isHttpUrl(urlStr)) {
				this.mMyDownLisener = mMyDownLisener;
				SdcPath = MyDataManager.DOWNPHOTOFILEDIR;
				this.urlStr = urlStr;
				fileName = sdcFileName;
			}
		}

		@Override
		public void run() {
			downFile();
			// totalLength goes back to 0 once the download has finished or failed.
			totalLength = 0;
		}

		/**
		 * If the target already exists, PhotoPath is set and the file is deleted; FileOutputStream
		 * then creates it again in either case.
		 */
		private void writeSDcareFromInput(String fileName, InputStream input)
				throws FileNotFoundException {
			CreatDir(SdcPath);
			File file = new File(SdcPath + "/" + fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				PhotoPath = SdcPath + "/" + fileName;
				file.delete();
			}
			OutputStream output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			// current is the number of bytes written so far, and it is passed to each progress
			// callback.
			int current = 0;
			try {
				while (true) {
					int temp = input.read(buffer);
					if (temp == -1) {
						break;
					}
					output.write(buffer, 0, temp);
					current += temp;
					if (mMyDownLisener != null) {
						// totalLength comes from getContentLength and is -1 when the server sends
						// no length.
						mMyDownLisener.downProgress(current, totalLength);
					}
				}
				output.flush();
				// completed() is called only when the body was read to its end without an
				// IOException.
				if (mMyDownLisener != null) {
					mMyDownLisener.completed();
				}
				Log.e("hai", "down file complete getPath=" + file.getPath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					output.close();
					input.close();
					// This runs in finally, so PhotoPath is set even when the copy failed partway.
					PhotoPath = SdcPath + "/" + fileName;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		private void CreatDir(String path) {
			File dir = new File(path);
			Log.e("hai", "mkdir p-----------------------ath=" + path);
			if (!dir.exists()) {
				boolean flag = dir.mkdirs();
				Log.e("hai", "mk========dir dir.mkdirs()=" + flag);
			}
		}

		private void downFile() {
			// getFileName also overwrites the fileName field with the name that has the extension
			// added.
			fileName = getFileName();
			try {
				InputStream input = getInputFromUrl(urlStr);
				// 连接失败时没有输入流
				if (input == null) {
					return;
				}
				writeSDcareFromInput(fileName, input);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private String getFileName() {
			int PortIndex = urlStr.lastIndexOf('.');
			try {
				// A dot before the last '/' belongs to the host and gives no extension.
				if (PortIndex > urlStr.lastIndexOf('/'))
					fileName = new StringBuilder(String.valueOf(fileName)).append(
							urlStr.substring(PortIndex, PortIndex + 4)).toString();
			} catch (Exception e) {
				// 地址中没有可用的扩展名时保留原文件名
			}
			return fileName;
		}

		private InputStream getInputFromUrl(String urlStr) {
			InputStream input = null;
			try {
				URL url = new URL(urlStr);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				// getContentLength connects implicitly, so network errors can surface here and are
				// caught below.
				totalLength = urlConn.getContentLength();

				Log.e("hai",
						"down  getConnectTimeout="
								+ urlConn.getConnectTimeout());

				Log.e("hai",
						"down  getContentEncoding="
								+ urlConn.getContentEncoding());
				Log.e("hai", "down  getContentType=" + urlConn.getContentType());
				Log.e("hai", "down  getDate=" + urlConn.getDate());
				Log.e("hai", "down  getExpiration=" + urlConn.getExpiration());
				Log.e("hai",
						"down  getLastModified=" + urlConn.getLastModified());
				Log.e("hai",
						"down  getConnectTimeout=" + urlConn.getLastModified());
				Log.e("hai",
						"down  getRequestMethod=" + urlConn.getRequestMethod());

				if (mMyDownLisener != null) {
					// The listener gets the MIME type and a zero-progress call before any bytes of
					// the body are read.
					mMyDownLisener.startDownMIMEType(urlConn.getContentType());
					mMyDownLisener.downProgress(0, totalLength);
				}

				input = urlConn.getInputStream();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null on a malformed URL or an I/O error, which tells downFile to stop.
			return input;
		}
	}

	/**
	 * Callbacks are invoked on the background download thread, not on the caller's thread.
	 */
	public interface MyDownLisener {
		public void startDownMIMEType(String mimeType);

		public void downProgress(int current, int total);

		public void completed();
	}
}
