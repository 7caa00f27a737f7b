package com.galrovel.xiandai.common;

import android.app.Activity;
import android.content.Context;

import com.galrovel.xiandai.provider.NewsHelper;

/**
 * 文章的已读状态，记在本地新闻库中
 */
public class ReadStatusHelper {

	/** readerMsg 中的开关：是否标记已读（默认标记） */
	public static final String KEY_READ_STATUS = "readStatusMarked";

	public static boolean isReadStatusMarked(Context context) {
		return context.getSharedPreferences("readerMsg", Context.MODE_PRIVATE).getBoolean(KEY_READ_STATUS, true);
	}

	public static void newsRead(Activity activity, Context context, int newsId) {
		if (newsId <= 0) {
			return;
		}
		NewsHelper helper = new NewsHelper(context);
		helper.open();
		helper.setRead(newsId);
		helper.close();
	}

	public static boolean isNewsRead(Context context, int newsId) {
		NewsHelper helper = new NewsHelper(context);
		helper.open();
		boolean read = helper.isRead(newsId);
		helper.close();
		return read;
	}
}
