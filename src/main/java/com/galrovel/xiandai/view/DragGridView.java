/*
 * Lets the user long-press a grid cell and drag a snapshot of it around, while the adapter hides
 * the dragged cell. As the finger crosses other cells it reports each hop through OnChangeListener
 * so the caller can move its data. dispatchTouchEvent records every touch-down point and
 * onItemLongClick uses that point to start the drag. onTouchEvent moves the drag and ends it on up
 * or cancel, and dispatchDraw paints the snapshot over the children. A drag only starts after
 * setGridViewAdapter has supplied a non-null above adapter.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrovel.xiandai.adapter.CustomAboveColumnAdapter;
import com.galrovel.xiandai.adapter.CustomUnderColumnAdapter;

/**
 * 长按后拖动排序的GridView：拖过其他格子时回调onChange(原位置, 新位置)，由调用者交换数据
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

	/**
	 * Called once per cell crossed, not once per drag: dragging from 2 over 3 to 4 gives
	 * onChange(2, 3) then onChange(3, 4), so the listener must move its data step by step.
	 */
	public interface OnChangeListener {
		void onChange(int from, int to);
	}

	private CustomAboveColumnAdapter aboveAdapter;
	private OnChangeListener onChangeListener;

	private boolean isDrag = false;
	private int dragPosition = INVALID_POSITION;
	private int downX, downY;
	private int moveX, moveY;
	/**
	 * Finger position inside the pressed cell at long-press time; subtracting it from the current
	 * finger position keeps the snapshot under the same spot of the finger.
	 */
	private int offsetX, offsetY;
	private Bitmap dragBitmap;
	private Paint dragPaint = new Paint();

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 180 out of 255 makes the floating snapshot partly see-through.
		dragPaint.setAlpha(180);
		setOnItemLongClickListener(this);
	}

	public void setContext(Context context) {
	}

	public void setGridViewAdapter(CustomAboveColumnAdapter aboveAdapter, CustomUnderColumnAdapter underAdapter) {
		this.aboveAdapter = aboveAdapter;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The long-click callback gets no coordinates, so the down point is saved here for
		// onItemLongClick; the move point starts there too, so the snapshot first appears where
		// the cell was.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = moveX = (int) ev.getX();
			downY = moveY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 长按开始拖动：进入编辑状态，隐藏原格子，画一个跟手的格子图 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (aboveAdapter == null) {
			return false;
		}
		isDrag = true;
		dragPosition = position;
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		// A cell with zero size can't be drawn into a bitmap; in that case the drag still runs,
		// just with no snapshot drawn.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(dragBitmap));
		}
		// Keeps a scrolling parent from taking over the following move events, which would break
		// off the drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		aboveAdapter.isLong = true;
		aboveAdapter.setItemHide(position);
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			int position = pointToPosition(moveX, moveY);
			// pointToPosition gives INVALID_POSITION over gaps between cells, so those moves only
			// redraw. Example: the drag starts at 1 and the finger enters cell 4, so onChange(1,
			// 4) fires and 4 becomes the new dragPosition.
			if (position != INVALID_POSITION && position != dragPosition) {
				if (onChangeListener != null) {
					onChangeListener.onChange(dragPosition, position);
				}
				dragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			dragPosition = INVALID_POSITION;
			dragBitmap = null;
			// Passing -1 instead of a position makes the adapter show every cell again.
			aboveAdapter.setItemHide(-1);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The snapshot is drawn after the children so it stays on top, with its top-left corner at
		// the finger position minus the offset.
		super.dispatchDraw(canvas);
		if (isDrag && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
		}
	}
}
