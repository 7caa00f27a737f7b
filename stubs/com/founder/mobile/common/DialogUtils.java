// Stand-in for the maker's DialogUtils (com.founder.mobile.common): a confirm dialog that calls back on OK.
package com.founder.mobile.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an OK/cancel dialog; OK dismisses it and then runs any given callback.
 */
public class DialogUtils {

	public interface DialogCallBack {
		void callBack();
	}

	public static AlertDialog dialogBuilder(Context context, String title, String message, final DialogCallBack callBack) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callBack != null) {
							callBack.callBack();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
		dialog.show();
		return dialog;
	}
}
