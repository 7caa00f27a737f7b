/*
 * Wraps the activity's window content in a SlidingMenu: setContentView puts the given view in the
 * sliding front layer, and setBehindContentView sets the left menu behind it. onCreate must run
 * before either method, because it creates the SlidingMenu they use.
 */
package com.galrovel.xiandai.firstissue.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带左右侧滑菜单的FragmentActivity：setContentView的内容放到SlidingMenu前面，setBehindContentView的放到后面
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		if (mSlidingMenu.getParent() == null) {
			// Only the first call installs the SlidingMenu as the window content; later calls only
			// replace the front view inside it.
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are not applied, because CustomViewAbove always measures the content to its
		// own full size.
		setContentView(view);
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
