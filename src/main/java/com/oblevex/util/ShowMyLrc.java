package com.oblevex.util;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.oblevex.ui.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an LRC file into a time-in-ms to text map and scrolls the ListView as playback advances.
 */
public class ShowMyLrc {

	private HashMap<Integer, String> map;
	private String path = "";
	private int lrcLength;
	private int[] timesIndex;
	private int currentIndex = 0;
	private int offset = 0;
	private ListView lrcListView;
	private LrcAdapter lrcAdapter;
	private List<String> list;
	private Context mContext;

	public ShowMyLrc(Context mContext, ListView listView) {
		this.mContext = mContext;
		this.lrcListView = listView;
		lrcAdapter = new LrcAdapter(mContext);
		list = new ArrayList<String>();
		lrcListView.setFocusable(false);
		lrcAdapter.setShowData(list);
		lrcListView.setAdapter(lrcAdapter);

	}

	public void showLrcByPath(String path) {
		System.out.println("request Lrc path:" + path);
		list.clear();
		this.path = path;
		getLrcLine();
		currentIndex = 0;
		for (int i = 0; i < lrcLength; i++) {
			// Rows are added in ascending time order, so row i matches timesIndex[i].
			list.add(map.get(timesIndex[i]));
		}
		lrcAdapter.notifyDataSetChanged();
		Log.i("test", "showMyLrc");
	}

	/**
	 * Moves forward only, past every line timed at or before value. After a backward seek, clean()
	 * or showLrcByPath must reset currentIndex. Index 10 selects row 7, while indexes up to 3
	 * select row 0.
	 */
	public synchronized void setValue(long value) {
		while (currentIndex < lrcLength) {
			if (timesIndex[currentIndex] <= value) {
				int position = currentIndex - 3 > 0 ? currentIndex - 3
						: 0;
				lrcListView.setSelection(position);
				currentIndex++;

			} else
				break;
		}
	}

	/*
	 * 解析Lrc
	 */
	private void getLrcLine() {
		// 在开始新的歌词解析时，要注意一次性的东西要全部初始化！
		setTimesIndex(null);
		lrcLength = 0;
		currentIndex = 0;
		String lrcStr = getLrcString();
		// The offset tag is read first, so it shifts this file's times and no other file's.
		offset = 0;
		Matcher offsetTag = Pattern.compile("\\[offset:([-+]?\\d+)\\]").matcher(lrcStr);
		if (offsetTag.find())
			offset = Integer.parseInt(offsetTag.group(1));
		// Splitting on '[' and then on ']' turns "[01:02.50]text" into "01:02.50" and "text".
		String[] s = lrcStr.split("[\\[]");
		int length = s.length;
		// 将歌词对应用一个HashMap存储起来
		map = new HashMap<Integer, String>();
		// 部分歌曲的歌词文件的结构是每句歌词非第一行的都不带有时间标记，在此处处理这种特殊的情况
		String tempShowLrc = "";
		int time = 0;
		// Walks backwards so a tag with no text takes the text of the following tag.
		// "[00:10.00][00:20.00]hi" therefore puts "hi" at both times. On duplicate times the
		// earlier entry in the file wins.
		for (int i = length - 1; i >= 0; --i) {
			String str = s[i];
			String[] strs = str.split("[\\]]");

			Pattern p = Pattern.compile("[[0-9]{1}]");
			Matcher m = p.matcher(strs[0]);
			// A leading digit marks a timestamp, while tags such as "ar:" fall to the metadata
			// branch.
			if (m.lookingAt()) {
				String[] timeStrSon = strs[0].split(":");
				// "01:02.50" becomes 1*60000 plus "0250"*10, i.e. 62500 ms plus offset. Only the
				// first five characters after ':' are used, and "01:02" counts as "01:02.00".
				String twoStr = (timeStrSon[1] + (timeStrSon[1].contains(".") ? "00" : ".00"))
						.substring(0, 5);
				// 移除字符“.”，得到的数字保留两位数
				twoStr = twoStr.replace(".", "");
				// 将String转化为int
				int oneInt = Integer.parseInt(timeStrSon[0]);
				int twoInt = Integer.parseInt(twoStr);
				// 将分钟转化为毫秒数
				oneInt *= 60 * 1000;
				// 将秒转化为毫秒数
				twoInt *= 10;
				time = oneInt + twoInt + offset;
				String ShowLrc ="";
				if (strs.length > 1) {
					ShowLrc = strs[1];
					tempShowLrc = ShowLrc;

				}else{
					ShowLrc = tempShowLrc;
				}
				// 将时间（毫秒数）作为key，歌词作为value
				map.put(time, ShowLrc);
			} else if (time > 0) {
				// time holds the earliest lyric time here. Metadata is spread at 0, 1/4, 2/4 and
				// 3/4 of it so it sorts first, e.g. 0, 5000, 10000 and 15000 for a first line at
				// 20000.
				int tempInt = time / 4;
				if (strs[0].startsWith("ar:")) {
					map.put(0, "演唱：" + strs[0].substring(3));
				} else if (strs[0].startsWith("al:")) {
					map.put(tempInt, "专辑：" + strs[0].substring(3));
				} else if (strs[0].startsWith("ti:")) {
					map.put(tempInt * 2, "歌曲：" + strs[0].substring(3));
				} else if (strs[0].startsWith("by:")) {
					map.put(tempInt * 3, "歌词制作：" + strs[0].substring(3));
				} else if (strs[0].startsWith("offset:")) {
					// Read again here; getLrcLine has already taken it from the top.
					offset = Integer.parseInt(strs[0].substring(7));
				}
			}
		}
		Set<Integer> keys = map.keySet();
		Iterator<Integer> iterator = keys.iterator();
		int[] inx = new int[keys.size()];
		int length2 = 0;
		while (iterator.hasNext()) {
			inx[length2++] = iterator.next();
		}
		// 为了使正确的key值升序排列，此处必须对timesIndex[]进行升序排列
		lrcLength = keys.size();
		timesIndex = new int[lrcLength];
		for (int index = 0; index < lrcLength; index++) {
			timesIndex[index] = inx[index];
		}
		// HashMap key order is arbitrary, so the sort is what makes setValue's forward scan valid.
		Arrays.sort(timesIndex);
		setTimesIndex(timesIndex);
	}

	private String getLrcString() {
		StringBuffer sb = new StringBuffer();
		try {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis,
						getCharset(file));
				BufferedReader br = new BufferedReader(isr);
				String str = null;
				while ((str = br.readLine()) != null) {
					// Lines are joined without separators, so parsing relies on brackets alone.
					sb.append(str);
				}
				br.close();
				isr.close();
				fis.close();

			} else {
				// Without a lyric file, a placeholder shows the app name at 100 min and "No Lrc"
				// at 200 min.
				return "[00:00.00] [100:00.00]"
						+ mContext.getString(R.string.app_name)
						+ "[200:00.00]"
						+ "No Lrc";
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public int[] getTimesIndex() {
		return timesIndex;
	}

	public void setTimesIndex(int[] timesIndex) {
		this.timesIndex = timesIndex;
	}

	/*
	 * 返回歌词文件的编码类型
	 */
	private String getCharset(File file) {
		// A byte order mark decides the charset. Otherwise it stays GBK unless the leading bytes,
		// after any ASCII and two-byte UTF-8 sequences, begin a three-byte sequence.
		String charset = "GBK";
		byte[] first3 = new byte[3];
		try {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			bis.mark(1);
			int red = bis.read(first3, 0, 3);
			if (red == -1) {
				bis.close();
				return charset;
			}
			boolean b = false;
			if (first3[0] == (byte) 0xFF && first3[1] == (byte) 0xFE) {
				charset = "UTF-16LE";
				b = true;
			} else if (first3[0] == (byte) 0xFE && first3[1] == (byte) 0xFF) {
				charset = "UTF-16BE";
				b = true;
			} else if (first3[0] == (byte) 0xEF && first3[1] == (byte) 0xBB
					&& first3[2] == (byte) 0xBF) {
				charset = "UTF-8";
				b = true;
			}
			// Rewinds so the scan starts at the first byte.
			bis.reset();
			if (!b) {
				int loc = 0;
				while ((red = bis.read()) != -1) {
					loc++;
					if (red >= 0xF0)
						break;
					if (0x80 <= red && red <= 0xBF)
						break;
					if (0xC0 <= red && red <= 0xDF) {
						red = bis.read();
						if (0x80 <= red && red <= 0xBF)
							continue;
						else
							break;
					} else if (0xE0 <= red && red <= 0xEF) {
						red = bis.read();
						if (0x80 <= red && red <= 0xBF) {
							charset = "UTF-8";
						}
						break;
					}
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

	/**
	 * Restarts setValue's scan from the first line.
	 */
	public void clean() {
		currentIndex = 0;
	}

}
