/*
 * Decodes a byte array into an animated Movie, or into a single Bitmap when Movie decoding fails,
 * and draws it stretched to the view's size. onDraw picks the frame from the time elapsed since
 * the last setGifImage call. While the animation has a duration, onDraw schedules itself again
 * every 40 ms.
 */
package com.galrovel.xiandai.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放GIF动画（由字节数组解码）；不能按动画解码时显示第一帧
 */
public class GifView extends View {

	/** COVER：按显示尺寸铺满 */
	public enum GifImageType {
		COVER
	}

	private Movie movie;
	private Bitmap firstFrame;
	private long movieStart;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context) {
		super(context);
		// Both constructors switch to a software layer, so the Movie is drawn on a software
		// canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImageType(GifImageType type) {
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
	}

	public void setGifImage(byte[] gif) {
		movie = null;
		firstFrame = null;
		if (gif != null && gif.length > 0) {
			movie = Movie.decodeByteArray(gif, 0, gif.length);
			// A missing or zero-size Movie falls back to a plain bitmap decode; if that also
			// fails, both stay null and onDraw draws nothing.
			if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
				movie = null;
				firstFrame = BitmapFactory.decodeByteArray(gif, 0, gif.length);
			}
		}
		// Resetting the start time makes each new image play from its first frame.
		movieStart = SystemClock.uptimeMillis();
		requestLayout();
		invalidate();
	}

	private int imageWidth() {
		return movie != null ? movie.width() : firstFrame != null ? firstFrame.getWidth() : 0;
	}

	private int imageHeight() {
		return movie != null ? movie.height() : firstFrame != null ? firstFrame.getHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A set display size wins; otherwise the image's own size is requested and then resolved
		// against the parent's constraints.
		int width = showWidth > 0 ? showWidth : imageWidth();
		int height = showHeight > 0 ? showHeight : imageHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = imageWidth();
		int h = imageHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		canvas.save();
		// Scales each axis separately, so the aspect ratio is not kept: a 200x100 image in a
		// 400x400 view is scaled by 2 and 4.
		canvas.scale(getWidth() / (float) w, getHeight() / (float) h);
		if (movie != null) {
			int duration = movie.duration();
			// Loops by elapsed time modulo duration; with a 1000 ms animation, 2300 ms after the
			// start shows the frame at 300 ms.
			movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - movieStart) % duration) : 0);
			movie.draw(canvas, 0, 0);
			if (duration > 0) {
				postInvalidateDelayed(40);
			}
		} else {
			canvas.drawBitmap(firstFrame, 0, 0, null);
		}
		canvas.restore();
	}
}
