/*
 * A platform VideoView that sizes itself to whatever its layout gives.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按布局给定的大小铺满播放，不按视频比例缩小
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the spec's size for exact and at-most specs and 0 for
		// unspecified ones, so the video's own size is ignored.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
