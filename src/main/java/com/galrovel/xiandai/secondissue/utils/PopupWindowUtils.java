/*
 * Shows a full-screen popup inflated from popup_background, anchored to the bottom of the parent's
 * window. The popup is kept in a static field so hidePopupWindow can dismiss it later. Only the
 * popup from the latest show call is held there.
 */
package com.galrovel.xiandai.secondissue.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galrovel.xiandai.R;

public class PopupWindowUtils {

    private static PopupWindow popupWindow;

    /**
     * 显示popuwindow
     */
    public static void showPopupWindow(Context context, View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_background, null);
        // The content view is passed as null here and set on the next line; both dimensions fill
        // the screen.
        popupWindow = new PopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing if no popup has been shown yet.
     */
    public static void hidePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
