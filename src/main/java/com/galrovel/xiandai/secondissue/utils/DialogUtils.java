/*
 * Builds and shows one of two dialogs on the given Context, with content 80% of the screen width,
 * and keeps the latest dialog and its views in static fields. Callers then reach the buttons and
 * the dialog through the getters. showDialog fills a title, a message and two fixed button labels,
 * and showDialogOnlyOneBtn fills a title, a message and one confirm view. The setters write into
 * views stored by the matching show method, so that method must run first. Each show call
 * overwrites the fields left by the previous one.
 */
package com.galrovel.xiandai.secondissue.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovel.xiandai.R;

public class DialogUtils {
    /**
     * Shared by both show methods, so it always refers to the most recently shown dialog,
     * whichever kind it was.
     */
    private static Dialog dialog;
    private static TextView dialogTitle;
    private static TextView dialogMessage;
    private static TextView cancel;
    private static TextView ok;
    private static TextView message;
    private static TextView anotherTitle;
    private static View confirm;
    /**
     * Screen size in pixels, refreshed on each show call; the width sets the dialog's content
     * width.
     */
    private static int screenWidth;
    private static int screenHeigh;

    public static void showDialog(Context context, String title, String message) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        View dialogView = View.inflate(context, R.layout.dialog_background, null);
        dialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        dialogMessage = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_button);
        cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        ok = (TextView) dialogView.findViewById(R.id.dialog_ok);

        //创建对话框
        dialog = new Dialog(context, R.style.dialog);
        //点击外部可以隐藏
        dialog.setCanceledOnTouchOutside(true);
        //显示内容
        dialog.setContentView(dialogView, new FrameLayout.LayoutParams(screenWidth * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs after the views above are stored, because setMessage and setTitle write through
        // those static fields.
        setMessage(message);
        setTitle(title);
        // Button labels are fixed here; callers reach the two buttons through getCancel and getOk.
        cancel.setText("取消");
        ok.setText("确认");

        //显示
        dialog.show();
    }

    /**
     * 只有一个按钮的Dialog
     */
    public static void showDialogOnlyOneBtn(Context context, String msg, String title) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide screen gives 1080 * 80 / 100 = 864 pixels of content
        // width, with the height wrapping the content.
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        // Uses a separate layout and separate fields, so the two-button fields keep their earlier
        // values. Unlike showDialog, this path does not call setCanceledOnTouchOutside.
        View dialogViewAnother = View.inflate(context, R.layout.dialog_background_another, null);
        message = (TextView) dialogViewAnother.findViewById(R.id.message_another);
        anotherTitle = (TextView) dialogViewAnother.findViewById(R.id.title_another);
        confirm = dialogViewAnother.findViewById(R.id.confirm_another);

        //创建对话框
        dialog = new Dialog(context, R.style.dialog);
        //显示内容
        dialog.setContentView(dialogViewAnother, new FrameLayout.LayoutParams(screenWidth * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));

        setAnotherMsg(msg);
        setAnotherTitle(title);
        //显示
        dialog.show();
    }

    /**
     * Updates the title of the two-button dialog; it needs showDialog to have stored dialogTitle.
     */
    public static void setTitle(String title) {
        dialogTitle.setText(title);
    }

    public static void setMessage(String msg) {
        dialogMessage.setText(msg);
    }

    /**
     * Updates the one-button dialog; it needs showDialogOnlyOneBtn to have stored message.
     */
    public static void setAnotherMsg(String msg) {
        message.setText(msg);
    }

    public static void setAnotherTitle(String title) {
        anotherTitle.setText(title);
    }

    /**
     * Returns the view from the latest matching show call, or null if that method has not run yet.
     */
    public static TextView getCancel() {
        return cancel;
    }

    public static TextView getOk() {
        return ok;
    }

    public static View getConfirm() {
        return confirm;
    }

    public static TextView getMessage() {
        return message;
    }

    public static TextView getAnotherTitle() {
        return anotherTitle;
    }

    /**
     * Returns whichever dialog was shown last, so the caller can dismiss it.
     */
    public static Dialog getDialog() {
        return dialog;
    }
}
