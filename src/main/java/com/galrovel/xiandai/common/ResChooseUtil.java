/*
 * Shows a list dialog whose tapped row's index reaches the CallBack after the dialog is dismissed.
 */
package com.galrovel.xiandai.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 资源选择对话框：列出各项，点中后回调其序号
 */
public class ResChooseUtil {

	public interface CallBack {
		void doSomeThing(int item);
	}

	public static void resourceChoose(Activity activity, String title, CharSequence[] items, final CallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null or empty title leaves the dialog without a title.
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The dialog closes even when no callback was given.
				dialog.dismiss();
				if (callBack != null) {
					callBack.doSomeThing(item);
				}
			}
		});
		builder.create().show();
	}
}
