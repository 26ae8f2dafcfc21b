/*
 * Supplies the rows of a popup menu that has two pages. One page has five entries pairing
 * menuImgID with menuName, and the other has two pairing menuImgID2 with menuName2. Every row is
 * inflated once in the constructor, and setListByIndex chooses which page the adapter serves.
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

public class MyGalleryToolAdapter extends BaseAdapter {
	int[] menuImgID = { R.drawable.icon_menu_sort,
			R.drawable.icon_menu_audioinfo, R.drawable.icon_menu_sleepmode,
			R.drawable.icon_menu_findlrc, R.drawable.icon_menu_findpic };
	int[] menuName = { R.string.Song_List, R.string.Song_Info,
			R.string.Sleep_Mode, R.string.Search_Lrc, R.string.Search_pic };

	int[] menuImgID2 = { R.drawable.icon_menu_help, R.drawable.icon_menu_exit };
	int[] menuName2 = { R.string.Soft_help, R.string.exit };

	/**
	 * Starts as an empty list, so getCount is 0 until setListByIndex is called.
	 */
	private List<View> list = new ArrayList<View>();
	private List<View> list1 = new ArrayList<View>();
	private List<View> list2 = new ArrayList<View>();
	private int listIndex = 0;

	public MyGalleryToolAdapter(Context mContext) {
		for (int i = 0; i < menuImgID.length; i++) {
			View tView = LayoutInflater.from(mContext).inflate(R.layout.menu_popup_item, null);
			ImageView img = (ImageView) tView.findViewById(R.id.img_menu_popup_item);
			TextView tv=(TextView)tView.findViewById(R.id.tv_popup_menu_item);
			img.setImageResource(menuImgID[i]);
			tv.setText(menuName[i]);
			list1.add(tView);
		}
		for (int i = 0; i < menuImgID2.length; i++) {
			View tView = LayoutInflater.from(mContext).inflate(R.layout.menu_popup_item, null);
			ImageView img = (ImageView) tView.findViewById(R.id.img_menu_popup_item);
			TextView tv=(TextView)tView.findViewById(R.id.tv_popup_menu_item);
			img.setImageResource(menuImgID2[i]);
			tv.setText(menuName2[i]);
			list2.add(tView);
		}
	}

	/**
	 * Index 0 selects the five-entry page and any other value selects the two-entry page;
	 * listIndex keeps the raw value for getListIndex.
	 */
	public void setListByIndex(int index) {
		listIndex = index;
		if (index == 0) {
			list = list1;
		} else {
			list = list2;
		}
	}

	public int getListIndex() {
		return listIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return menuImgID[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the prebuilt row of the current page and ignores the recycled view.
	 */
	@Override  
	public View getView(int position, View view, ViewGroup parent) {  
		return list.get(position);
	}
}
