/*
 * Holds the content view and slides it sideways by its own scrollX: a negative scroll exposes the
 * left menu and a positive one the right. The target scroll is the page value (-1, 0 or 1) times
 * the menu width. Touch handling uses the slop, the direction and the SlidingMenu's touch mode to
 * decide whether a gesture becomes a drag. A drag follows the finger and then settles through
 * setCurrentItem, which animates with a Scroller that computeScroll advances. Each scroll change
 * is reported back to SlidingMenu so the menus follow, and dispatchDraw dims and shadows the
 * exposed side.
 */
package com.galrovel.xiandai.firstissue.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.galrovel.xiandai.firstissue.HomeSideShowView;

/**
 * 侧滑菜单前面的内容层：拖动或调用setCurrentItem时整体横向滚动，露出后面的左/右菜单
 */
public class CustomViewAbove extends ViewGroup {

	static final int PAGE_MENU = -1;
	static final int PAGE_CONTENT = 0;
	static final int PAGE_SECONDARY = 1;

	/** 侧滑状态同步到首页的HomeSideShowView：0主界面，1左侧打开，2右侧打开 */
	public static HomeSideShowView myMoveView;

	private SlidingMenu mSlidingMenu;
	private View mContent;
	private int mCurItem = PAGE_CONTENT;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mTouchMargin;
	private float mDownX, mDownY, mLastX;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private Paint mFadePaint = new Paint();
	private GradientDrawable mLeftShadow;
	private GradientDrawable mRightShadow;

	public CustomViewAbove(Context context) {
		this(context, null);
	}

	public CustomViewAbove(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// A release must be four times faster than the system minimum fling velocity before its
		// direction overrides the halfway rule in determineTargetPage.
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		// Edge band for TOUCHMODE_MARGIN, 32 dp; at density 3 that is 96 px.
		mTouchMargin = (int) (32 * context.getResources().getDisplayMetrics().density);
		int[] shadow = new int[] { 0x00000000, 0x66000000 };
		mLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadow);
		mRightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadow);
		mFadePaint.setColor(0xFF000000);
	}

	public static void setmyMoveView(HomeSideShowView moveView) {
		myMoveView = moveView;
	}

	void setSlidingMenu(SlidingMenu slidingMenu) {
		mSlidingMenu = slidingMenu;
	}

	void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view);
	}

	int getCurrentItem() {
		return mCurItem;
	}

	void setCurrentItem(int page, boolean animate) {
		// A page whose menu is unset or excluded by the mode falls back to the content page, so
		// mCurItem only ever holds a page that hasPage accepts.
		if (!mSlidingMenu.hasPage(page)) {
			page = PAGE_CONTENT;
		}
		mCurItem = page;
		// The static state view, when set, is told the new state at once, before any animated
		// scroll has moved.
		if (myMoveView != null) {
			myMoveView.setNowState(page == PAGE_MENU ? HomeSideShowView.LEFT : page == PAGE_SECONDARY ? HomeSideShowView.RIGHT : HomeSideShowView.MAIN);
		}
		int dest = getDestScrollX(page);
		// Without a measured width there is nothing to animate, so the view jumps straight to the
		// target.
		if (animate && getWidth() > 0) {
			int dx = dest - getScrollX();
			mScroller.abortAnimation();
			if (dx != 0) {
				// Duration grows with distance relative to the view width and is capped at 600 ms;
				// with width 1080 and dx 540, 200 + 300 * 540 / 1080 = 350 ms.
				int duration = Math.min(600, 200 + 300 * Math.abs(dx) / Math.max(1, getWidth()));
				mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
				postInvalidateOnAnimation();
			}
		} else {
			mScroller.abortAnimation();
			scrollTo(dest, 0);
		}
	}

	/**
	 * Example: a behind width of 880 gives -880 for the left menu, 0 for the content and 880 for
	 * the right menu.
	 */
	private int getDestScrollX(int page) {
		return page * mSlidingMenu.getBehindWidth();
	}

	/** 布局后（尺寸可能变了）对齐到当前页 */
	void syncScroll() {
		// Skipped while a settle animation runs, so that animation is not cut short.
		if (mScroller.isFinished()) {
			scrollTo(getDestScrollX(mCurItem), 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Lets SlidingMenu move and show or hide the menus on every scroll step, whether it comes
		// from a drag, an animation or a jump.
		mSlidingMenu.onAboveScrolled(l);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null) {
			mContent.layout(0, 0, r - l, b - t);
		}
	}

	/** x（本视图坐标）是否落在内容上，而不是露出的菜单上 */
	private boolean isOnContent(float x) {
		// Touch x is in view coordinates while the content is drawn shifted by the scroll; with
		// scrollX -600 the content spans x 600 to 600 + width.
		int left = -getScrollX();
		return x >= left && x <= left + getWidth();
	}

	/** 按下的位置能否开始拖动 */
	private boolean canStartDrag(float x) {
		// With a menu open, only a press on the visible part of the content can start a drag back.
		if (mCurItem != PAGE_CONTENT) {
			return isOnContent(x);
		}
		switch (mSlidingMenu.getTouchModeAbove()) {
		case SlidingMenu.TOUCHMODE_FULLSCREEN:
			return true;
		case SlidingMenu.TOUCHMODE_MARGIN:
			// Margin mode accepts only a press within mTouchMargin of either edge.
			return x < mTouchMargin || x > getWidth() - mTouchMargin;
		default:
			return false;
		}
	}

	private boolean checkStartDrag(float x, float y) {
		float dx = x - mDownX;
		float dy = y - mDownY;
		// A drag needs horizontal travel that is beyond the slop and larger than the vertical
		// travel. From the content page, a move right (dx > 0) needs the left menu and a move left
		// needs the right menu.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			boolean direction = mCurItem != PAGE_CONTENT
					|| mSlidingMenu.hasPage(dx > 0 ? PAGE_MENU : PAGE_SECONDARY);
			if (canStartDrag(mDownX) && direction) {
				mIsBeingDragged = true;
				mLastX = x;
				if (getParent() != null) {
					// Stops enclosing scrolling parents from taking over the rest of the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				// Once this flag is set, no drag is tried again until the next down resets it.
				mIsUnableToDrag = true;
			}
		} else if (Math.abs(dy) > mTouchSlop) {
			// Vertical travel beyond the slop gives up the drag for this gesture.
			mIsUnableToDrag = true;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 菜单打开时，落在露出菜单上的触摸交给后面的菜单
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mCurItem != PAGE_CONTENT
				&& !isOnContent(ev.getX())) {
			// Returning false lets SlidingMenu offer the down event to its other children, the
			// menus drawn beneath this view.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startTouch(MotionEvent ev) {
		// The down position serves both for the slop checks and as the start of the per-move
		// deltas.
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		trackVelocity(ev, true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// 菜单打开时内容不响应点击，由本视图处理（点击关闭或拖动）
			return mCurItem != PAGE_CONTENT;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (!mIsBeingDragged && !mIsUnableToDrag) {
				checkStartDrag(ev.getX(), ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true once a drag starts takes the rest of the gesture away from the content.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// Accepting the down event is what makes later moves arrive here; it is refused when
			// no menu is open and no drag can start from this point.
			return mCurItem != PAGE_CONTENT || canStartDrag(mDownX);
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (!mIsBeingDragged && !mIsUnableToDrag) {
				checkStartDrag(ev.getX(), ev.getY());
			}
			if (mIsBeingDragged) {
				float x = ev.getX();
				// A finger moving right lowers scrollX, which pulls the content right and exposes
				// the left menu; each move applies only the delta from the last x.
				int scrollX = getScrollX() + (int) (mLastX - x);
				mLastX = x;
				scrollTo(clampScroll(scrollX), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev, false);
			if (mIsBeingDragged) {
				// Velocity is in pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				setCurrentItem(determineTargetPage(mVelocityTracker.getXVelocity()), true);
			} else if (mCurItem != PAGE_CONTENT && isOnContent(ev.getX())) {
				// A tap on the content while a menu is open closes that menu.
				setCurrentItem(PAGE_CONTENT, true);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				// A cancelled drag settles by its position alone.
				setCurrentItem(determineTargetPage(0), true);
			}
			endDrag();
			break;
		}
		return true;
	}

	/**
	 * The tracker is obtained on first use and cleared on each down, so the velocity covers only
	 * the current gesture.
	 */
	private void trackVelocity(MotionEvent ev, boolean reset) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		if (reset) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			// Returns the tracker to the pool; the next gesture obtains a new one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private int clampScroll(int scrollX) {
		int width = mSlidingMenu.getBehindWidth();
		// Example: width 880 with only the left menu allowed gives a range of -880 to 0.
		int min = mSlidingMenu.hasPage(PAGE_MENU) ? -width : 0;
		int max = mSlidingMenu.hasPage(PAGE_SECONDARY) ? width : 0;
		return Math.max(min, Math.min(max, scrollX));
	}

	/** 松手后停在哪一页：快速甩动按方向，否则按是否过半 */
	private int determineTargetPage(float velocityX) {
		int scrollX = getScrollX();
		// Already resting on the content, so there is nothing to settle.
		if (scrollX == 0) {
			return PAGE_CONTENT;
		}
		int side = scrollX < 0 ? PAGE_MENU : PAGE_SECONDARY;
		// A fast fling toward the opening direction (rightward for the left menu, leftward for the
		// right one) opens that menu; any other fast fling closes it.
		if (Math.abs(velocityX) > mMinimumVelocity) {
			boolean opening = side == PAGE_MENU ? velocityX > 0 : velocityX < 0;
			return opening ? side : PAGE_CONTENT;
		}
		// A slow release opens the menu past half its width; with width 880, scrollX -500 opens
		// the left menu and -400 closes it.
		return Math.abs(scrollX) > mSlidingMenu.getBehindWidth() / 2 ? side : PAGE_CONTENT;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int scrollX = getScrollX();
		if (scrollX == 0) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// Clamped to 1 so the fade ratio never divides by zero.
		int behindWidth = Math.max(1, mSlidingMenu.getBehindWidth());
		int shadowWidth = mSlidingMenu.getShadowWidth();
		// The dimming fades out as the menu opens: fade degree 0.33 at half open gives 0.33 * 0.5
		// = 0.165, which is alpha 42, and a fully open menu gives 0.
		float fade = mSlidingMenu.getFadeDegree() * (1 - Math.min(1f, Math.abs(scrollX) / (float) behindWidth));
		mFadePaint.setAlpha((int) (fade * 255));
		if (scrollX < 0) {
			// The canvas is in scrolled coordinates, so x from scrollX to 0 is the exposed left
			// menu, and the shadow sits just left of the content edge.
			canvas.drawRect(scrollX, 0, 0, height, mFadePaint);
			mLeftShadow.setBounds(-shadowWidth, 0, 0, height);
			mLeftShadow.draw(canvas);
		} else {
			// The mirror of the left case: the exposed right menu starts at the content's right
			// edge.
			canvas.drawRect(width, 0, width + scrollX, height, mFadePaint);
			mRightShadow.setBounds(width, 0, width + shadowWidth, height);
			mRightShadow.draw(canvas);
		}
	}
}
