/*
 * Extends BaseDialog with a list of options for one file entry. FileListAdapter builds it on a
 * long press. First addList turns string resource IDs into labels and installs the built-in item
 * handler, then setCurrentPath supplies the entry that handler acts on, and then the dialog is
 * shown.
 */
package com.oblevex.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.oblevex.data.Core;
import com.oblevex.fcm.FileMainActivity;
import com.oblevex.fcm.TextReadActivity;
import com.oblevex.ui.R;

import java.io.File;

public class MyDialog extends BaseDialog {
	private FileListAdapter.MyFileInfo myFileInfo;
	Context mContext;

	public MyDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public void addList(String[] items,
			AdapterView.OnItemClickListener myItemClickListener) {
		ListView mListView = new ListView(mContext);
		MyDialogAdapter mAdapter = new MyDialogAdapter(items, mContext);
		mListView.setAdapter(mAdapter);
		setMyContent(mListView);
		mListView.setOnItemClickListener(myItemClickListener);

	}

	/**
	 * Resolves each resource ID to its string through the context, keeping the order.
	 */
	public void addList(int items[]) {
		int lg = items.length;
		String[] strItems = new String[lg];
		for (int i = 0; i < lg; i++) {
			strItems[i] = mContext.getResources().getString(items[i]);
		}
		addList(strItems, myItemClickListener);
	}

	/**
	 * Dismisses first, then acts by position on myFileInfo, which has to be set before any click.
	 * Positions without a case, including the quit row that MyDialogAdapter appends, only close
	 * the dialog.
	 */
	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyDialog.this.dismiss();
			switch (position) {
			case 0:
				// A readable directory is listed in the file list, an unreadable entry only shows
				// a toast, and a readable file opens in TextReadActivity.
				if (myFileInfo.getType() == 0 && myFileInfo.isCanread()) {
					FileMainActivity.mAdapter.setPath(myFileInfo.getPath());
					FileMainActivity.fileRoot = new File(myFileInfo.getPath());
					FileMainActivity.mAdapter.notifyDataSetChanged();
				} else if (!myFileInfo.isCanread()) {
					Toast.makeText(mContext, R.string.fileNoCanRead,
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					Core.txtName = myFileInfo.getPath();
					intent.setClass(mContext, TextReadActivity.class);
					mContext.startActivity(intent);
				}
				break;
			case 2:
				OptionsDialog optionsDialog = new OptionsDialog(mContext);
				optionsDialog.setTitle(R.string.optionsDialog_3);
				optionsDialog.addEditTextView("请输入", myFileInfo);
				optionsDialog.show();
				break;
			// Opens the entry in TextReadActivity whatever its type.
			case 3:
				Intent intent = new Intent();
				Core.txtName = myFileInfo.getPath();
				intent.setClass(mContext, TextReadActivity.class);
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	public void setCurrentPath(FileListAdapter.MyFileInfo ffi) {
		this.myFileInfo = ffi;
	}

}
