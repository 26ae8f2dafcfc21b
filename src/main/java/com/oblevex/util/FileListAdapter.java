/*
 * Lists the entries of one directory as rows and drives navigation through it. setPath reads the
 * directory through a filename filter, sorts the entries when Core.sort_current is non-zero, puts
 * a "../" row first whenever the directory has a parent, and updates the static path and count
 * labels on FileMainActivity. A tap on a directory moves FileMainActivity.fileRoot and calls
 * setPath again, and a tap on a file stores its path in Core.txtName and opens TextReadActivity. A
 * long press opens MyDialog on that row.
 */
package com.oblevex.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevex.data.Core;
import com.oblevex.fcm.FileMainActivity;
import com.oblevex.fcm.TextReadActivity;
import com.oblevex.ui.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public class FileListAdapter extends BaseAdapter {
	private ArrayList<MyFileInfo> list;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private String fileType = "";
	private Context mContext;
	public FileListAdapter(Context context) {
		list = new ArrayList<MyFileInfo>();
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's path string, not the MyFileInfo object.
		return list.get(position).getPath();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView, so the listeners below
		// each close over their own ffi.
		final MyFileInfo ffi = list.get(position);
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.fcm_list_item, null);
		ImageView image = (ImageView) mView
				.findViewById(R.id.iv_FileImage);
		TextView name = (TextView) mView.findViewById(R.id.tv_FileName);
		name.setText(ffi.getName());
		TextView att = (TextView) mView.findViewById(R.id.tv_FileAtt);
		if (ffi.getType() == 0) {
			image.setImageResource(R.drawable.folder);
			// The "../" row gets no date, and directories never show a size.
			if(!ffi.getPath().equalsIgnoreCase("../"))
			{
			att.setText(sdf.format(ffi.getLastModified()));
			}
		} else {
			TextView size = (TextView) mView.findViewById(R.id.tv_FileSize);
			image.setImageResource(R.drawable.file);
			// Size is shown in whole kilobytes by integer division: 1500 bytes shows "1K" and 500
			// bytes shows "0K".
			size.setText((ffi.getSize() / 1024) + "K");
			att.setText(sdf.format(ffi.getLastModified()));
		}
		mView.setTag(ffi);
		
		mView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog's built-in item handler acts on the entry passed to setCurrentPath,
				// so that call has to come before show().
				MyDialog dialog = new MyDialog(mContext);
				dialog.addList(Core.optionsDilogItems);
				dialog.setCurrentPath(ffi);
				dialog.setTitle(R.string.pleaseSelect);
				dialog.show();
				return true;// !禁止冒泡
			}
		});

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The child path is built from fileRoot and the displayed name, so fileRoot
					// has to point at the directory currently listed.
					TextView tv = (TextView) v.findViewById(R.id.tv_FileName);
					System.out.println("tv:" + tv.getText());
					// The "../" row opens fileRoot's parent, so the path never gathers "..".
					File file = ffi.getPath().equals("../") ? FileMainActivity.fileRoot.getParentFile()
							: new File(FileMainActivity.fileRoot.getPath() + "/" + tv.getText());
					// Unreadable entries only raise a toast; readable directories are listed, and
					// readable files open in TextReadActivity.
					if (!file.canRead()) {
						Toast.makeText(mContext,
								mContext.getResources().getString(R.string.fileNoCanRead), 
								Toast.LENGTH_SHORT).show();
					} else if (file.isDirectory()) {
						setPath(file.getPath());
						FileMainActivity.fileRoot = file;
					} else if (file.isFile()) {
						Intent intent = new Intent();
						Core.txtName = file.getPath();
						intent.setClass(mContext, TextReadActivity.class);
						mContext.startActivity(intent);
					}
			}
		});

		return mView;
	}

	/**
	 * An empty fileType accepts every name; otherwise only names ending with that suffix are
	 * listed.
	 */
	FilenameFilter ff = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			if (fileType == "")
				return true;
			return filename.endsWith(fileType);
		}
	};

	/**
	 * Rebuilds the rows from path p. If p does not exist, the list is emptied and the method
	 * returns before the labels are set or observers are notified.
	 */
	public void setPath(String p) {
		File f = new File(p);
		list.clear();
		if (f.exists()) {
			for (File temp : f.listFiles(ff)) {
				MyFileInfo mfi = new MyFileInfo(temp);
				list.add(mfi);
			}
		} else {
			return;
		}
		// With sort_current 0 the entries stay in listFiles order; any other value sorts them
		// through MyFileInfo.compareTo.
		if (Core.sort_current != 0)
			Collections.sort(list);
		String parent = f.getParent();
		if (parent != null) {
			// Inserted at index 0 after sorting, so "../" heads the list whatever the sort mode.
			MyFileInfo mfi = new MyFileInfo("../");
			list.add(0, mfi);
		}
		FileMainActivity.tvCurrentPath.setText(p);
		// The "../" row is not counted: five rows including it display 4.
		FileMainActivity.tvFileNum.setText(mContext.getResources().getString(R.string.num) + (list.size() - (parent != null ? 1 : 0)));
		notifyDataSetChanged();
	}

	class MyFileInfo implements Comparable<Object> {

		private String name, path;
		private long lastModified, size;
		private int type = 1;
		private boolean canread;

		public MyFileInfo(String path) {
			this(new File(path));
			// File drops the trailing slash: keep "../" as given, the callers compare with it.
			this.path = path;
		}

		public MyFileInfo(File file) {
			this.lastModified = file.lastModified();
			this.name = file.getName();
			this.size = file.length();
			if (file.isDirectory())
				this.type = 0;
			else
				this.type = 1;
			canread = file.canRead();
			path = file.getPath();
		}

		public String getPath() {
			return path;
		}

		public long getLastModified() {
			return lastModified;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public long getSize() {
			return size;
		}

		public boolean isCanread() {
			return canread;
		}

		/**
		 * Orders by Core.sort_current: 1 puts the oldest first, 2 the newest first, 3 the largest
		 * first and 4 the smallest first. 5 puts directories (type 0) before files and 6 puts
		 * files first. Any other value falls back to oldest first. Ties return 0, so the stable
		 * Collections.sort keeps listFiles order among equal entries.
		 */
		@Override
		public int compareTo(Object another) {
			int flag = 1;
			if (Core.sort_current == 1) {
				long l1 = this.getLastModified();
				long l2 = ((MyFileInfo) another).getLastModified();
				flag = l1 > l2 ? 1 : (l1 == l2 ? 0 : -1);
			} else if (Core.sort_current == 2) {
				long l1 = this.getLastModified();
				long l2 = ((MyFileInfo) another).getLastModified();
				flag = l1 > l2 ? -1 : (l1 == l2 ? 0 : 1);
			} else if (Core.sort_current == 3) {
				long l1 = this.size;
				long l2 = ((MyFileInfo) another).size;
				System.out.println("" + l1 + ":" + l2);
				flag = l1 > l2 ? -1 : (l1 == l2 ? 0 : 1);
			} else if (Core.sort_current == 4) {
				long l1 = this.size;
				long l2 = ((MyFileInfo) another).size;
				flag = l1 > l2 ? 1 : (l1 == l2 ? 0 : -1);
			} else if (Core.sort_current == 5) {
				int l1 = this.type;
				int l2 = ((MyFileInfo) another).type;
				flag = l1 > l2 ? 1 : (l1 == l2 ? 0 : -1);
			} else if (Core.sort_current == 6) {
				int l1 = this.type;
				int l2 = ((MyFileInfo) another).type;
				flag = l1 > l2 ? -1 : (l1 == l2 ? 0 : 1);
			} else {
				long l1 = this.getLastModified();
				long l2 = ((MyFileInfo) another).getLastModified();
				flag = l1 > l2 ? 1 : (l1 == l2 ? 0 : -1);
			}
			return flag;
		}
	}
}
