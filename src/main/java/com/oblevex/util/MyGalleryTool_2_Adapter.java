/*
 * Supplies a fixed two-entry popup menu, pairing each icon in menuImgID with the label at the same
 * index in menuName. The rows are inflated once in the constructor and getView returns them as
 * they are.
 */
package com.oblevex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevex.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryTool_2_Adapter extends BaseAdapter {
	int[] menuImgID = { R.drawable.httpdownload_icon_clear,
			R.drawable.icon_menu_exit };
	String[] menuName = { "清除" ,"退出"};

	private List<View> list = new ArrayList<View>();

	public MyGalleryTool_2_Adapter(Context mContext) {
		for (int i = 0; i < menuImgID.length; i++) {
			View tView = LayoutInflater.from(mContext).inflate(R.layout.menu_popup_item, null);
			ImageView img = (ImageView) tView.findViewById(R.id.img_menu_popup_item);
			TextView tv=(TextView)tView.findViewById(R.id.tv_popup_menu_item);
			img.setImageResource(menuImgID[i]);
			tv.setText(menuName[i]);
			list.add(tView);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return menuImgID[position];
	}

	/**
	 * Ids are offset by 100, so position 1 reports 101, apart from the 0-based ids that
	 * MyGalleryToolAdapter returns.
	 */
	@Override
	public long getItemId(int position) {
		return position+100;
	}

	@Override   
	public View getView(int position, View view, ViewGroup parent) {
		return list.get(position);
	}
}
