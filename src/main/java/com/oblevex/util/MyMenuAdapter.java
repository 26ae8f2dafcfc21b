/*
 * Turns each column of the two-row table Core.menuItems into a grid cell: an icon from the first
 * row and a title from the second, at the same index.
 */
package com.oblevex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevex.data.Core;
import com.oblevex.ui.R;

/**
 * 文件管理菜单的适配器：Core.menuItems第0行为图标，第1行为标题
 */
public class MyMenuAdapter extends BaseAdapter {
	private Context mContext;

	public MyMenuAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The count comes from the icon row, so the title row needs at least as many entries.
		return Core.menuItems[0].length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title's resource id, not its text.
		return Core.menuItems[1][position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused and only their icon and title are replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mymenu_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.itemImg);
		TextView tv = (TextView) convertView.findViewById(R.id.itemName);
		img.setImageResource(Core.menuItems[0][position]);
		tv.setText(Core.menuItems[1][position]);
		return convertView;
	}
}
