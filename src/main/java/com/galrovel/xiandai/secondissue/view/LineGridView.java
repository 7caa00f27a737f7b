/*
 * A GridView that measures every row at full height so it can sit inside a scrolling list,
 * consumes move events so drags never scroll it, and draws 1px gray lines between cells after its
 * children are drawn.
 */
package com.galrovel.xiandai.secondissue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分隔线的GridView；放在列表行里，按全部内容的高度显示，不自己滚动
 */
public class LineGridView extends GridView {

	private Paint linePaint = new Paint();

	public LineGridView(Context context) {
		this(context, null);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size makes GridView measure all rows. The value is shifted
		// right by two because the top two bits of a measure spec hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不滚动，移动交给外面的列表
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int columns = Math.max(1, getNumColumns());
		for (int i = 0; i < count; i++) {
			View cell = getChildAt(i);
			// With 3 columns and 7 cells, cells 2 and 5 end a row and get no right line. Only
			// cells 0–3 have a cell below them (i + 3 < 7), so only they get a bottom line.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
			if (i + columns < count) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
			}
		}
	}
}
