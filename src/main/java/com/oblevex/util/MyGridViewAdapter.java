/*
 * Supplies the two menu tab labels as string resource ids, each shown in a freshly built centred
 * TextView.
 */
package com.oblevex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblevex.ui.R;

/**
 * 播放器菜单的标签：第0项为常用，第1项为工具，对应MyGalleryToolAdapter的两个列表
 */
public class MyGridViewAdapter extends BaseAdapter {
	private int[] tabName = { R.string.oftenUse, R.string.tools };
	private Context mContext;

	public MyGridViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return tabName.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the resource id as an Integer, not the label text.
		return tabName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: every call builds a new TextView with 8 px of vertical padding.
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 8, 0, 8);
		tv.setText(tabName[position]);
		return tv;
	}
}
