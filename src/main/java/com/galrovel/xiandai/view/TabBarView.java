/*
 * A LinearLayout subclass with only the standard constructors, adding no behavior of its own.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabBarView extends LinearLayout {

	public TabBarView(Context context) {
		super(context);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
