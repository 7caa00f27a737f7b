/*
 * Lays the left and right menu views behind a CustomViewAbove that holds the content, and sizes
 * the menus to the view width minus the behind offset. Page changes go through the front layer's
 * setCurrentItem. Each scroll the front layer makes calls back onAboveScrolled, which shows only
 * the exposed menu and shifts it by a parallax factor. hasPage combines the mode with which menus
 * are set, and the front layer checks it on every drag and page change.
 */
package com.galrovel.xiandai.firstissue.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 左右侧滑菜单：后面是左菜单(menu)和右菜单(secondary menu)，前面是可左右滑开的内容(CustomViewAbove)
 */
public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private CustomViewAbove mViewAbove;
	private View mMenu;
	private View mSecondaryMenu;
	private int mMode = LEFT;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree = 0.33f;
	private boolean mFadeEnabled = true;
	private float mScrollScale = 0.33f;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewAbove = new CustomViewAbove(context);
		mViewAbove.setSlidingMenu(this);
		addView(mViewAbove);
	}

	public void setContent(View view) {
		mViewAbove.setContent(view);
	}

	public void setMenu(View view) {
		// Re-applying the current scroll sets the new menu's visibility and offset at once,
		// instead of waiting for the next scroll.
		mMenu = setBehind(mMenu, view);
		onAboveScrolled(mViewAbove.getScrollX());
	}

	public View getMenu() {
		return mMenu;
	}

	public void setSecondaryMenu(View view) {
		mSecondaryMenu = setBehind(mSecondaryMenu, view);
		onAboveScrolled(mViewAbove.getScrollX());
	}

	public View getSecondaryMenu() {
		return mSecondaryMenu;
	}

	/**
	 * Menus are inserted at the front layer's index, which places them before it in child order so
	 * they are drawn under it. A view still attached elsewhere is detached first, because a view
	 * can have only one parent.
	 */
	private View setBehind(View old, View view) {
		if (old == view) {
			return view;
		}
		if (old != null) {
			removeView(old);
		}
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, indexOfChild(mViewAbove));
		}
		return view;
	}

	public void setMode(int mode) {
		mMode = mode;
		// Page 0 is the content page, so changing the mode closes any open menu without animation.
		mViewAbove.setCurrentItem(0, false);
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		// The shadow is drawn by the front layer's dispatchDraw, so that is the view to redraw.
		mViewAbove.invalidate();
	}

	int getShadowWidth() {
		return mShadowWidth;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	float getFadeDegree() {
		// Turning fade off makes the front layer's dim alpha zero while keeping the configured
		// degree.
		return mFadeEnabled ? mFadeDegree : 0;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mViewAbove.setCurrentItem(0, animate);
	}

	public void showMenu(boolean animate) {
		mViewAbove.setCurrentItem(CustomViewAbove.PAGE_MENU, animate);
	}

	public void showSecondaryMenu(boolean animate) {
		mViewAbove.setCurrentItem(CustomViewAbove.PAGE_SECONDARY, animate);
	}

	public boolean isMenuShowing() {
		return mViewAbove.getCurrentItem() == CustomViewAbove.PAGE_MENU;
	}

	public boolean isSecondaryMenuShowing() {
		return mViewAbove.getCurrentItem() == CustomViewAbove.PAGE_SECONDARY;
	}

	/** 菜单是否可以打开：模式允许且已设置菜单 */
	boolean hasPage(int page) {
		if (page == CustomViewAbove.PAGE_MENU) {
			// LEFT mode allows only the left menu, RIGHT only the right, and any other mode value
			// allows both, each only once its view is set.
			return mMenu != null && mMode != RIGHT;
		}
		if (page == CustomViewAbove.PAGE_SECONDARY) {
			return mSecondaryMenu != null && mMode != LEFT;
		}
		return true;
	}

	/** 菜单宽度 = 屏幕宽度 - 偏移量 */
	int getBehindWidth() {
		// Example: width 1080 and offset 200 leave 880; an offset larger than the width gives 0.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** 内容滑动时跟随移动后面的菜单，只显示露出的那一侧 */
	void onAboveScrolled(int scrollX) {
		int width = getBehindWidth();
		if (mMenu != null) {
			mMenu.setVisibility(scrollX < 0 ? View.VISIBLE : View.INVISIBLE);
			// At scrollX 0 the left menu sits mScrollScale of its width to the left, and it
			// reaches 0 when fully open; with width 880 and scale 0.33, scrollX -440 gives -440 *
			// 0.33 = -145.2.
			mMenu.setTranslationX(-(width + scrollX) * mScrollScale);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
			// The mirror of the left menu: a positive offset that shrinks to 0 as the right menu
			// fully opens.
			mSecondaryMenu.setTranslationX((width - scrollX) * mScrollScale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int behindWidth = Math.max(0, width - mBehindOffset);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The front layer spans the full width; every other child gets the behind width.
			int childWidth = child == mViewAbove ? width : behindWidth;
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int behindWidth = getBehindWidth();
		if (mMenu != null) {
			mMenu.layout(0, 0, behindWidth, height);
		}
		if (mSecondaryMenu != null) {
			// The right menu is aligned to the right edge, so it fills the strip a positive scroll
			// exposes.
			mSecondaryMenu.layout(width - behindWidth, 0, width, height);
		}
		mViewAbove.layout(0, 0, width, height);
		// Re-aligns the scroll to the current page after a size change, for example when the
		// behind width changes.
		mViewAbove.syncScroll();
	}
}
