/*
 * Opens one text file, reads it line by line on a background thread and shows the text in a
 * scrolling view. The reader thread fills the static buffer sb and then sends message 1 to the
 * static mHandler, whose handleMessage appends the buffer to tvMain and empties it. getCharset
 * picks the charset for the reader: a byte order mark if there is one, otherwise a scan for UTF-8
 * byte patterns, with GBK as the fallback. tvMain, sb and mHandler are static, so the handler, the
 * reader thread and every instance of the activity share them.
 */
package com.oblevex.fcm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevex.data.Core;
import com.oblevex.ui.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Shows the text file named by Core.txtName. The file is read by OpenTxt on a thread of its own,
 * started 700 ms later through mHandler's postDelayed.
 */
public class TextReadActivity extends Activity {
	private TextView tvTxtName;
	private static TextView tvMain;
	private ScrollView txtSV;
	/**
	 * The message code is never checked, so any message flushes sb into tvMain.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			appendTxt(sb.toString());
			System.out.println("appendTXT");
		}
	};
	/**
	 * A StringBuffer, because the reader thread appends to it while the handler reads and clears
	 * it.
	 */
	static StringBuffer sb = new StringBuffer();
	int num = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_main);
		tvTxtName = (TextView) findViewById(R.id.txt_title);
		tvMain = (TextView) findViewById(R.id.txt_main);
		txtSV = (ScrollView) findViewById(R.id.txt_scroolView);
		// A name made only of spaces opens nothing.
		if (!Core.txtName.trim().equals(""))
			openTxt();
	}

	/**
	 * 打开txt文本
	 */
	private void openTxt() {
		final File file = new File(Core.txtName);
		// A file that does not exist is ignored without a message, while an existing unreadable
		// file shows a toast.
		if (file.exists()) {
			if (!file.canRead()) {
				Toast.makeText(this, R.string.fileNoCanRead, Toast.LENGTH_LONG)
						.show();
			} else {
				tvTxtName.setText(file.getName());
				//这里延迟,让页面显示文件名字再读文本
				mHandler.postDelayed(new Runnable() {
					public void run() {
						new Thread(new OpenTxt(file)).start();
					}
				}, 700);
			}
		}
	}
	/**
	 * 显示到textview上
	 * @param txt
	 */
	private static void appendTxt(String txt) {
		tvMain.append(txt);
		// Emptying the buffer after appending keeps a later message from showing the same text
		// twice.
		sb.delete(0, sb.length());
	}

	/**
	 * 打开txt文本线程
	 */
	class OpenTxt implements Runnable {

		private File file;

		OpenTxt(File file) {
			this.file = file;
		}

		@Override
		public void run() {
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis, getCharset(file));
				br = new BufferedReader(isr);
				String temp;
				while ((temp = br.readLine()) != null) {

					// Each line gets the leading indent and a blank line after it, so the line
					// "abc" becomes the indent, "abc" and two newlines.
					sb.append("	" + temp + "\n\n");
				}
				br.close();
				isr.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Sent after the try block, so even after a read error the lines gathered up to that
			// point are shown.
			mHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * 获取到文本的编码格式
	 * @param file
	 * @return
	 */
	private String getCharset(File file) {
		// GBK is returned for an empty file, when no rule below matches, or when opening or
		// reading the file fails.
		String charset = "GBK";
		byte[] first3Bytes = new byte[3];
		try {
			boolean checked = false;
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			bis.mark(1);
			int read = bis.read(first3Bytes, 0, 3);
			if (read == -1) {
				bis.close();
				return charset;
			}
			// For example, a file that starts with EF BB BF gives "UTF-8", and one that starts
			// with FF FE gives "UTF-16LE".
			if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
				charset = "UTF-16LE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xFE
					&& first3Bytes[1] == (byte) 0xFF) {
				charset = "UTF-16BE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xEF
					&& first3Bytes[1] == (byte) 0xBB
					&& first3Bytes[2] == (byte) 0xBF) {
				charset = "UTF-8";
				checked = true;
			}
			// Rewinds to the mark so that the scan below starts again at the first byte.
			bis.reset();

			// Without a byte order mark, only a 3-byte lead (0xE0 to 0xEF) followed by a
			// continuation byte switches to UTF-8. Plain ASCII and a valid 2-byte pair keep
			// scanning, and any other byte ends the scan.
			if (!checked) {
				int loc = 0;
				while ((read = bis.read()) != -1) {
					loc++;
					if (read >= 0xF0)
						break;
					if (0x80 <= read && read <= 0xBF)
						break;
					// Example: the bytes E4 B8 AD reach the 0xE0 to 0xEF branch, the next byte B8
					// is a continuation byte, and the result is UTF-8. A plain ASCII file reads to
					// its end and stays GBK.
					if (0xC0 <= read && read <= 0xDF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF)
							continue;
						else
							break;
					} else if (0xE0 <= read && read <= 0xEF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF) {
							charset = "UTF-8";
							break;
						} else
							break;
					}
					continue;
				}
			}
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return charset;
	}
}
