/*
 * A dialog with the R.style.dialog style that closes on a touch outside it; getView makes an
 * inflated layout its content and returns it, and show(int) shows it at a vertical offset.
 */
package com.oblevex.music;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.oblevex.ui.R;

public class MenuDialog extends Dialog {
	private Context mContext;
	public MenuDialog(Context context) {
		super(context,R.style.dialog);
		this.mContext=context;
		setCanceledOnTouchOutside(true);
	}
	public View getView(int id){
		View v=LayoutInflater.from(mContext).inflate(id, null);
		setContentView(v);
		return v;
	}
	public void show(int y){
		WindowManager.LayoutParams attr=getWindow().getAttributes();
		// Set before show(), so y=100 places the window at 98.
		attr.y=y-2;
		show();
	}
}
