/*
 * List adapter that builds one row view per package entry as it is added and keeps those views. It
 * hands the same views back to the list instead of reusing recycled ones. Each row carries its
 * entry as the view tag.
 */
package com.oblevex.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevex.ui.R;
import com.oblevex.util.MyPackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends BaseAdapter {
	private Context mContext;
	private List<View> list;

	public PackageAdapter(Context c, int type) {
		mContext = c;
		list = new ArrayList<View>();
	}

	public void addElement(MyPackageManager.ResolveInfoItem info) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// The row shows the entry's icon, label and package name, and the tag lets a click handler
		// read the entry back from the view.
		View view = mLayoutInflater.inflate(R.layout.package_item, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.packageIcon);
		TextView mLabel = (TextView) view.findViewById(R.id.mypackageLabel);
		TextView mName = (TextView) view.findViewById(R.id.mypackageName);
		mImageView.setBackgroundDrawable(info.getIcon());
		mLabel.setText(info.getLabel());
		mName.setText(info.getPackageName());
		view.setTag(info);
		list.add(view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return this.list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View arg1, ViewGroup arg2) {
		// Returns the view built in addElement and ignores the recycled view, so rows are never
		// rebound.
		return list.get(index);
	}

}
