// Stand-in for the Umeng self-update agent: there is no update server, so every check answers "no update" to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static final int STATUS_NO = 1;

	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** No update is ever offered, so no download starts and the listener is never called. */
	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(STATUS_NO, new UpdateResponse());
		}
	}

	/** Only reached when an update is offered, which this stand-in never does. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
