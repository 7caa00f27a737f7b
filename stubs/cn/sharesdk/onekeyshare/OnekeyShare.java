// Stand-in for ShareSDK's OnekeyShare panel: hands the title, text and link to Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Sends title, text and link as plain-text ACTION_SEND, via a chooser unless silent, reporting the
 * start's outcome to the callback.
 */
public class OnekeyShare {

	private PlatformActionListener callback;
	private String notificationTitle;
	private String title;
	private String text;
	private String url;
	private boolean silent;

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setNotification(int icon, String title) {
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The image URL is ignored in this stub.
	 */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
	}

	public void show(Context context) {
		String body = text == null ? "" : text;
		if (url != null && !body.contains(url)) {
			body = body + "\n" + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TITLE, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent start = silent ? send : Intent.createChooser(send, notificationTitle);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Platform target = new Platform();
		try {
			context.startActivity(start);
		} catch (RuntimeException e) {
			if (callback != null) {
				callback.onError(target, Platform.ACTION_SHARE, e);
			}
			return;
		}
		if (callback != null) {
			callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
