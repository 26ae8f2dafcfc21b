/*
 * Lists installed apps for one module and lets the user pick one to launch it. The module number
 * comes from the intent. Apps from getAllShare for that type come first, followed by the remaining
 * apps from getAllPackageInfo. Rows are fed to the adapter one every 200 ms by a handler. A row
 * tap opens a confirm dialog, and confirming stores the chosen entry under the module's name and
 * saves it. Every finish call, including the one after saving, starts LoadingActivity first.
 */
package com.oblevex.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.data.Core;
import com.oblevex.data.MyDataManager;
import com.oblevex.ui.R;
import com.oblevex.util.BaseDialog;
import com.oblevex.util.MyPackageManager;

import java.util.List;

public class PackageListActivity extends Activity {
	private PackageAdapter mPackageAdapter = null;
	private ListView mListView = null;
	private int type = -1;
	private List<MyPackageManager.ResolveInfoItem> listInfo2 = null;
	private int index = 0;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each message adds one row and schedules the next, so the list fills gradually;
				// once index passes the list size no further message is sent.
				if (index < listInfo2.size()) {
					mPackageAdapter.addElement(listInfo2.get(index));
					mHandler.sendEmptyMessageDelayed(1, 200);
				}
				index++;
				break;
			default:
				break;
			}
		}
	};
	private MyPackageManager.ResolveInfoItem mResolveInfoItem;
	private BaseDialog mDialog;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mDialog.dismiss();
			if (view.getId() == R.id.dialog_affirm_item_ok) {
				Log.i("hai", "enter ok");
				if (mResolveInfoItem != null) {
					// The module name is looked up at index type - 1, so type must be at least 1;
					// the default of 6 uses index 5.
					MyDataManager.getInstance().setObject(PackageListActivity.this.getString(Core.appID[type - 1]),
							mResolveInfoItem);
					MyDataManager.getInstance().save();
					PackageListActivity.this.finish();
				}
			} else {
				Log.i("hai", "enter cancle");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_main);
		mListView = (ListView) findViewById(R.id.myPackageListView);
		this.type = getIntent().getIntExtra("com.oblevex.intent.type", 6);
		Log.d("hai", " receviec type=" + type);
		mPackageAdapter = new PackageAdapter(this, this.type);
		mListView.setAdapter(mPackageAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg, View view, int arg2, long arg3) {
				Object obj = view.getTag();
				if (obj != null && obj instanceof MyPackageManager.ResolveInfoItem) {
					MyPackageManager.ResolveInfoItem result = (MyPackageManager.ResolveInfoItem) obj;
					Log.i("hai", "obj=" + result.toString());
					PackageListActivity.this.mResolveInfoItem = result;
					PackageListActivity.this.showMyDialog(result.getLabel());
				}
			}
		});
		TextView tv = (TextView) findViewById(R.id.myPackageActivityName);
		tv.setText(getString(R.string.mySoftWare) + this.getString(R.string.module) + ":"
				+ this.getString(Core.appID[type - 1]));
		List<MyPackageManager.ResolveInfoItem> listInfo = MyPackageManager.getInstance(this).getAllPackageInfo();
		listInfo2 = MyPackageManager.getInstance(this).getAllShare(type);
		// Removes from the full list every entry that equals one already in the first list, so
		// each app appears once.
		for (MyPackageManager.ResolveInfoItem item : listInfo2) {
			if (listInfo.contains(item)) {
				listInfo.remove(item);
			}
		}
		listInfo2.addAll(listInfo);
		// Starts the handler chain that adds rows one at a time.
		mHandler.sendEmptyMessage(1);
	}

	private void showMyDialog(String lable) {
		mDialog = new BaseDialog(this);
		mDialog.showMyDialog(getString(R.string.tip),
				"\t" + this.getString(R.string.areyouuser) + " " + lable + " " + this.getString(R.string.launch) + "\n"
						+ this.getString(R.string.app_name) + " "
						+ this.getString(Core.appID[type - 1]) + " " + this.getString(R.string.module),
				this.mOnClickListener);
		mDialog.show();
	}

	@Override
	public void finish() {
		// Launches LoadingActivity by explicit package and class name before closing this screen.
		Intent intent = new Intent();
		intent.setClassName("com.oblevex.ui", "com.oblevex.ui.LoadingActivity");
		this.startActivity(intent);
		super.finish();
	}
}
