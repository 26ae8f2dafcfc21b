/*
 * Flipper holding three MyView pages that draws text on the page about to appear before moving to
 * it. Only the forward direction draws anything.
 */
package com.oblevex.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class MyViewFlipper extends ViewFlipper {
	public static int num = 0;
	private MyView view1;
	private MyView view2;
	private MyView view3;

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		view1 = new MyView(context);
		view2 = new MyView(context);
		view3 = new MyView(context);
		this.addView(this.view1, 0);
		this.addView(this.view2, 1);
		this.addView(this.view3, 2);
	}

	private void setNextPage() {
		String text = "test" + num;
		setValue(text);
	}

	private void setValue(String text) {
		// Picks the page after the shown one, wrapping at three, so with page 2 shown page 0 is
		// drawn.
		MyView view = (MyView) this.getChildAt((getDisplayedChild() + 1) % 3);
		view.setDrawText(text);
	}

	private void setPrevPage() {

	}

	@Override
	public void showNext() {
		// Drawing must happen before the switch so the new page already shows its text.
		setNextPage();
		super.showNext();
	}

	@Override
	public void showPrevious() {
		setPrevPage();
		super.showPrevious();
	}
}
