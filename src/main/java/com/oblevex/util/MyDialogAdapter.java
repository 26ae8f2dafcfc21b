/*
 * Adapter for the dialogs' option lists. The constructor inflates each label into a
 * dialog_list_item row once and then appends a quit row, so getCount is the number of items plus
 * one.
 */
package com.oblevex.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevex.ui.R;

import java.util.ArrayList;

/**
 * 自定义Dialog适配器
 */
public class MyDialogAdapter extends BaseAdapter {

	ArrayList<View> list = new ArrayList<View>();

	/**
	 * Takes string resource IDs and passes them to setText(int); the String[] constructor below
	 * builds the same rows from plain text.
	 */
	public MyDialogAdapter(int[] items, Context mContext) {
		int lg = items.length;
		for (int i = 0; i < lg; i++) {
			View tView = LinearLayout.inflate(mContext,
					R.layout.dialog_list_item, null);
			TextView tvItem = (TextView) tView
					.findViewById(R.id.dialog_list_oneItem);
			tvItem.setText(items[i]);
			list.add(tView);
		}
		View tView = LinearLayout.inflate(mContext, R.layout.dialog_list_item,
				null);
		TextView tvItem = (TextView) tView.findViewById(R.id.dialog_list_oneItem);
		tvItem.setText(R.string.quit);
		list.add(tView);
	}

	public MyDialogAdapter(String[] items, Context mContext) {
		int lg = items.length;
		for (int i = 0; i < lg; i++) {
			View tView = LinearLayout.inflate(mContext,
					R.layout.dialog_list_item, null);
			TextView tvItem = (TextView) tView
					.findViewById(R.id.dialog_list_oneItem);
			tvItem.setText(items[i]);
			list.add(tView);
		}
		View tView = LinearLayout.inflate(mContext, R.layout.dialog_list_item,
				null);
		TextView tvItem = (TextView) tView.findViewById(R.id.dialog_list_oneItem);
		tvItem.setText(R.string.quit);
		list.add(tView);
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

	/**
	 * Returns the prebuilt row and ignores convertView, so each position always shows the same
	 * view object.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return list.get(position);
	}
}
