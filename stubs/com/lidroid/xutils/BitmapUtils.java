// Stand-in for xUtils' BitmapUtils image loader: hands its work on to Universal Image Loader 1.8.6.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initializes Universal Image Loader once; configDefaultBitmapConfig rebuilds the kept display
 * options with that bitmap config.
 */
public class BitmapUtils {

	private DisplayImageOptions options;

	public BitmapUtils(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		options = new DisplayImageOptions.Builder().cloneFrom(options).bitmapConfig(config).build();
		return this;
	}
}
