/*
 * Builds a dialog from the dialog_base layout: a title view above a LinearLayout that holds the
 * content. Callers fill the content through setMyContent, either directly or through helpers that
 * build a message, a two-button confirmation or an input box with OK and Cancel. Only showMyDialog
 * calls show() itself.
 */
package com.oblevex.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevex.ui.R;

public class BaseDialog extends Dialog {

	private TextView tvTitle;
	protected LinearLayout mLinearLayout;

	private Context context;

	public BaseDialog(Context context) {
		this(context, R.style.dialog);
	}

	/**
	 * Finds the title and content views before setContentView, so setTitle and setMyContent work
	 * as soon as the constructor returns; a touch outside the dialog cancels it.
	 */
	private BaseDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_base,
				null);
		tvTitle = (TextView) view.findViewById(R.id.dialog_title);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.dialog_context);

		setContentView(view);
	}

	/**
	 * Writes to the layout's own title view, not the window title that Dialog would use.
	 */
	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(context.getResources().getString(titleId));
	}

	/**
	 * Removes all children first, so each call replaces the content; the new view fills the width
	 * and wraps its height.
	 */
	public void setMyContent(View view) {
		mLinearLayout.removeAllViews();
		mLinearLayout.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Puts the text in as an 18sp black message; the caller still has to call show().
	 */
	public void showAlertDialog(String text) {
		TextView tv = new TextView(context);
		tv.setTextSize(18);
		tv.setTextColor(context.getResources().getColor(R.color.black));
		tv.setGravity(Gravity.LEFT);
		tv.setText(text);
		setMyContent(tv);
	}

	public void showMyDialog(String title, String text,
			View.OnClickListener mOnClickListener) {
		this.setTitle(title);

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_affirm_item, null);
		TextView tvCotent = (TextView) view
				.findViewById(R.id.dialog_affirm_item_context);
		tvCotent.setText(text);
		Button btnOk = (Button) view.findViewById(R.id.dialog_affirm_item_ok);
		Button btnCancle = (Button) view
				.findViewById(R.id.dialog_affirm_item_cancle);

		// Both buttons share one listener, which has to tell them apart by view id; neither button
		// dismisses the dialog here.
		btnOk.setOnClickListener(mOnClickListener);
		btnCancle.setOnClickListener(mOnClickListener);

		setMyContent(view);
		show();
	}

	public void showInputAffirmText(String contextTitle, String inputName,
			MyInputTextListener mMyInputTextListener) {
		showInputAffirmText(contextTitle, inputName, mMyInputTextListener,
				false);
	}

	/**
	 * bool is unboxed for setEnabled, so passing null throws NullPointerException. This method
	 * only sets the content, and the caller shows the dialog.
	 */
	public void showInputAffirmText(String contextTitle, String inputName,
			final MyInputTextListener mMyInputTextListener,
			Boolean bool) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_input_affirm, null);

		final EditText edt = (EditText) view.findViewById(R.id.dialog_input_affirm_EditView);
		// The field can be edited only when bool is true; otherwise the listener receives inputName.
		edt.setEnabled(bool);
		edt.setText(inputName);
		TextView tv = (TextView) view.findViewById(R.id.dialog_input_affirm_myContext);
		tv.setText(contextTitle);
		Button btnOk = (Button) view.findViewById(R.id.dialog_input_affirm_btnOk);
		Button btnCancel = (Button) view.findViewById(R.id.dialog_input_affirm_btnCalcel);

		// Each button reports the field's current text, with true for OK and false for Cancel; the
		// dialog stays open either way.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_input_affirm_btnOk) {
					mMyInputTextListener.afterInputValue(edt.getText()
							.toString(), true);
				} else if (v.getId() == R.id.dialog_input_affirm_btnCalcel) {
					mMyInputTextListener.afterInputValue(edt.getText()
							.toString(), false);
				}
			}
		};

		btnOk.setOnClickListener(mOnClickListener);
		btnCancel.setOnClickListener(mOnClickListener);

		setMyContent(view);
	}

	public interface MyInputTextListener {
		void afterInputValue(String value, boolean YesOrNo);
	}
}
