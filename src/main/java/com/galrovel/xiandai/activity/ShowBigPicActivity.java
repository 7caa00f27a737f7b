/*
 * Shows one picture full screen from the theImageSrc extra, with a spinner until loading ends. The
 * caption is the picture title, or the article title when that is missing. The back control and
 * the picture both close the page. A failed load hides the spinner and shows a network error
 * toast. The article and column ids are read only for logging.
 */
package com.galrovel.xiandai.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovel.xiandai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 正文中点击的图片全屏显示：图片地址theImageSrc，下方显示图片说明（没有时显示稿件标题），点击图片返回
 */
public class ShowBigPicActivity extends BaseActivity {
	private static final String TAG = "ShowBigPicActivity";
	private int theNewsId;
	private int theParentColumnId;
	private String theImageSrc;
	private String theNewsTitle;
	private String thePicTitle;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_big_pic);
		instance = this;
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		// Missing ints read as 0 and missing strings as null.
		theNewsId = bundle.getInt("theNewsId");
		theParentColumnId = bundle.getInt("theParentColumnId");
		theImageSrc = bundle.getString("theImageSrc");
		theNewsTitle = bundle.getString("theNewsTitle");
		thePicTitle = bundle.getString("thePicTitle");
		Log.i(TAG, "theNewsId=" + theNewsId + ",theParentColumnId=" + theParentColumnId
				+ ",theImageSrc=" + theImageSrc);

		TextView title = (TextView) findViewById(R.id.big_pic_title);
		// An empty picture title counts as missing. When both titles are null, the caption is
		// blank.
		title.setText((thePicTitle == null || thePicTitle.length() == 0) ? theNewsTitle : thePicTitle);
		progressBar = (ProgressBar) findViewById(R.id.big_pic_progress);
		// One listener serves both the back control and the image, so either tap just finishes the
		// page.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.big_pic_back).setOnClickListener(close);
		ImageView image = (ImageView) findViewById(R.id.big_pic_image);
		image.setOnClickListener(close);

		// Cached in memory and on disk, so reopening the same picture need not download it again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(theImageSrc, image, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
