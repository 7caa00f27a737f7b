/*
 * A message dialog built in code. Builder collects the message and the text and listener for up to
 * two buttons. create lays them out in a white vertical panel with the buttons side by side in one
 * row. A tap goes to that button's listener with its which value, or dismisses the dialog when the
 * listener is null.
 */
package com.galrovel.xiandai.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义提示框：消息加确定、取消两个按钮，按钮点击交给Builder设置的监听，无监听时关闭对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int message) {
			// Setters take resource IDs, and the text is resolved from the builder's context at
			// once.
			this.message = context.getText(message);
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			this.positiveText = context.getText(text);
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			this.negativeText = context.getText(text);
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			float density = context.getResources().getDisplayMetrics().density;
			// Padding is 16dp converted to pixels, e.g. density 2.0 gives 32 px, and the 260dp
			// minimum width gives 520 px.
			int pad = (int) (16 * density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setPadding(pad, pad, pad, pad / 2);
			layout.setMinimumWidth((int) (260 * density));
			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextColor(Color.BLACK);
			messageView.setTextSize(16);
			messageView.setGravity(Gravity.CENTER);
			messageView.setPadding(0, pad / 2, 0, pad);
			layout.addView(messageView);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(buttons);
			addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout buttons, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose text was never set is left out, so a builder with neither button
			// setter gives a dialog with no buttons.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; it
					// must dismiss the dialog itself if that is wanted.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly between the buttons present.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
