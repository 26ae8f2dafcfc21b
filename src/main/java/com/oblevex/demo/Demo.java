/*
 * A ViewFlipper subclass that adds no behaviour; startFlipping just calls the superclass.
 */
package com.oblevex.demo;

import android.content.Context;
import android.widget.ViewFlipper;

public class Demo extends ViewFlipper {

	public Demo(Context context) {
		super(context);
	}

	@Override
	public void startFlipping() {
		super.startFlipping();
	}

}
