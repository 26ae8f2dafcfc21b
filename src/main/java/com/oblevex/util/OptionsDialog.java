/*
 * Builds alert dialogs whose title and item labels can come from resource ids, plus a rename
 * dialog for one file entry. addEditTextView only fills the builder, so the caller still has to
 * create and show the dialog. Its OK button renames the file inside its folder and reloads the
 * file list.
 */
package com.oblevex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevex.fcm.FileMainActivity;
import com.oblevex.ui.R;

import java.io.File;

public class OptionsDialog extends AlertDialog.Builder {

	private Context mContext;

	public OptionsDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		return super.setTitle(title);
	}

	@Override
	public AlertDialog.Builder setTitle(int titleId) {
		// Resolves the id here and passes the text on to the CharSequence overload.
		String title = mContext.getResources().getString(titleId);
		return setTitle(title);
	}

	public AlertDialog.Builder setItems(int[] resids, DialogInterface.OnClickListener listener) {
		return super.setAdapter(new MyDialogAdapter(resids, mContext), listener);
	}

	public void addEditTextView(String title, final FileListAdapter.MyFileInfo myFileInfo) {
		View li = LinearLayout.inflate(mContext,
				R.layout.dialog_input, null);
		TextView oldTitle = (TextView) li
				.findViewById(R.id.dialog_oldTitle);
		oldTitle.setText(R.string.oldFileName);
		TextView oldContent = (TextView) li
				.findViewById(R.id.dialog_oldContent);
		oldContent.setText(myFileInfo.getName());
		// Only the part before the last dot is editable, e.g. "a.b.mp3" shows "a.b".
		int lastDot = myFileInfo.getName().lastIndexOf('.');
		// 没有扩展名时整个文件名都作为可编辑部分
		final int dotIndex = lastDot >= 0 ? lastDot : myFileInfo.getName().length();
		String pre = myFileInfo.getName().substring(0, dotIndex);
		TextView tvInput = (TextView) li
				.findViewById(R.id.dialog_inputTitle);
		tvInput.setText(R.string.newFileName);
		final EditText newName = (EditText) li
				.findViewById(R.id.dialog_inputContent);
		newName.setText(pre);
		newName.selectAll();
		// build a alertDialog
		setView(li);
		setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// An entry that can't be read gets a toast and is left unchanged.
				if (myFileInfo.isCanread() == true) {
					reNameTo(myFileInfo.getPath(), newName.getText().toString()
							.trim());
				} else {
					Toast.makeText(mContext, R.string.fileNoCanRead,
							Toast.LENGTH_LONG).show();
				}
			}

			private void reNameTo(String path, String string) {
				File f = new File(path);
				// The trimmed base name gets the original extension back, e.g. "tune" plus ".mp3".
				// With no dot in the old name the suffix is empty, so the typed name is used as it
				// is.
				File f2 = new File(f.getParent() + "/" + string
						+ myFileInfo.getName().substring(dotIndex));
				f.renameTo(f2);
				// Resets the shared list to the parent folder so that the new name shows.
				FileMainActivity.mAdapter.setPath(f.getParent());
			}
		});
		setNegativeButton(R.string.quit, null);
	}
}
