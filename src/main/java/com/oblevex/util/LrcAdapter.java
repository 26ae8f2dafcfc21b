/*
 * Shows a list of strings as lyric rows, one line per row, in the text view of R.layout.lrc_item.
 * setShowData installs the caller's list and redraws, and every later lookup reads that same list.
 */
package com.oblevex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblevex.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词列表适配器，每行一句歌词；数据列表由ShowMyLrc持有并反复填充
 */
public class LrcAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list = new ArrayList<String>();

	public LrcAdapter(Context context) {
		mContext = context;
	}

	public void setShowData(List<String> list) {
		// The list is kept by reference, so later changes to it appear at the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its view and gets only new text, so every row must come from
		// lrc_item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lrc_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_lrc_item);
		tv.setText(list.get(position));
		return convertView;
	}
}
