/*
 * A ListView whose header row holds a spinner and a tip label, hidden by a negative top padding
 * equal to its own height. onTouchEvent turns a downward pull from the top of the list into header
 * padding and steps through the pull, release and refreshing states. changeHeaderViewByState sets
 * the label, the spinner and the padding for each state. A refresh started on release lasts until
 * the caller calls onRefreshComplete. Separately, coming to rest with the last row visible calls
 * the bottom listener.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表；刷新头是列表的第0行
 */
public class ListViewOfNews extends ListView implements AbsListView.OnScrollListener {

	public interface OnListViewRefreshListener {
		void onRefresh();
	}

	public interface OnListViewGetBottomListener {
		void onGetBottom();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与刷新头露出距离之比 */
	private static final int RATIO = 2;

	private OnListViewRefreshListener refreshListener;
	private OnListViewGetBottomListener bottomListener;

	private LinearLayout headView;
	private TextView tipsTextView;
	private ProgressBar progressBar;
	/**
	 * Measured header height in pixels; reaching the release state takes this much header, i.e.
	 * RATIO times as much finger travel.
	 */
	private int headHeight;
	private int state = DONE;
	private boolean isRecorded;
	private float startY;

	public ListViewOfNews(Context context) {
		this(context, null);
	}

	public ListViewOfNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headView.addView(progressBar);
		tipsTextView = new TextView(context);
		tipsTextView.setTextColor(Color.DKGRAY);
		tipsTextView.setPadding(pad, pad, pad, pad);
		headView.addView(tipsTextView);
		// The header is measured with unspecified specs because nothing is laid out yet in the
		// constructor; without this headHeight would be 0 and the header would never be hidden.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Added as not selectable; it is position 0 and is counted by getCount.
		addHeaderView(headView, null, false);
		changeHeaderViewByState(DONE);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnGetBottomListener(OnListViewGetBottomListener listener) {
		bottomListener = listener;
	}

	/** 刷新结束，收起刷新头 */
	public void onRefreshComplete() {
		changeHeaderViewByState(DONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header row, so the last position is the last data row. The
		// callback fires on every stop at the bottom, not just once.
		if (scrollState == SCROLL_STATE_IDLE && bottomListener != null && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			bottomListener.onGetBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches go straight to the list, so a second pull can't start.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A pull only counts if it starts with the first row, the header, showing;
				// otherwise isRecorded waits until the list reaches the top during the move.
				isRecorded = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecorded && getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = ev.getY();
				}
				// Finger travel is divided by RATIO. Example: header 60px and finger 150px down
				// give pulled = 75, which is at least 60, so the state becomes release-to-refresh
				// and the top padding is 75 - 60 = 15.
				int pulled = (int) (ev.getY() - startY) / RATIO;
				// Once a pull is under way, moving back up (pulled 0 or less) still runs this
				// branch, so the state drops to DONE and the header hides again.
				if (isRecorded && (pulled > 0 || state != DONE)) {
					changeHeaderViewByState(pulled >= headHeight ? RELEASE_TO_REFRESH
							: pulled > 0 ? PULL_TO_REFRESH : DONE);
					headView.setPadding(0, Math.max(pulled, 0) - headHeight, 0, 0);
					if (pulled > 0) {
						// Keeping the first row selected and consuming the event stops the list
						// from scrolling while the header is pulled.
						setSelection(0);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecorded = false;
				// Releasing past the threshold starts the refresh; releasing short of it just
				// hides the header.
				if (state == RELEASE_TO_REFRESH) {
					changeHeaderViewByState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					changeHeaderViewByState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void changeHeaderViewByState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			// A padding of 0 keeps the header fully shown for the whole refresh.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}
}
