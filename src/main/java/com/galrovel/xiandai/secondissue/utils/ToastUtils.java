/*
 * Shows a toast-like view by adding it directly to the WindowManager, sizes it from the screen,
 * and removes it after three seconds. The static wm and view fields hold at most one added view.
 * showMyToast first removes the current view and cancels pending timers on the shared handler,
 * then adds the new view and posts a delayed hideToast. hideToast clears both fields, so a later
 * call does nothing until another toast is shown.
 */
package com.galrovel.xiandai.secondissue.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrovel.xiandai.R;

public class ToastUtils {

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that first loads
     * this class.
     */
    static Handler handler = new Handler() {

    };
    /**
     * Hold the single view currently added; a new call removes it, and its timer, first.
     */
    private static WindowManager wm;
    private static View view;

    /**
     * 自定义的toast
     *
     * @param data    内容
     * @param context 上下文
     */
    public static void showMyToast(final String data, Context context) {
        // Removes the previous view before its timer is cancelled. Without the cancel, an old
        // delayed hideToast could remove the new toast early.
        hideToast();
        handler.removeCallbacksAndMessages(null);
        //拿到windowManager
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;

        // Inflated with the application context, so the view does not hold the caller's context.
        view = View.inflate(context.getApplicationContext(), R.layout.toast_style, null);
        view.setBackgroundResource(android.R.drawable.toast_frame);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast_style);
        textView.setText(data);

        //设置布局参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // For example, a 1920x1080 screen gives a height of 1920 * 20 / 100 = 384 and a width of
        // 1080 * 60 / 100 = 648 pixels.
        params.height = screenHeigh * 20 / 100;
        params.width = screenWidth * 60 / 100;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;    //保持亮屏、不可获取焦点、不可触摸
        params.format = PixelFormat.TRANSLUCENT;            //透明效果
        params.type = WindowManager.LayoutParams.TYPE_TOAST;    //类型，一直在最前面

        //添加视图
        wm.addView(view, params);
        // Removes the view after 3000 ms, unless a newer showMyToast cancels this post first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideToast();
            }
        }, 3000);
    }

    /**
     * Both fields must be set for removal; nulling them afterwards keeps a repeated call from
     * removing the same view twice.
     */
    public static void hideToast() {
        if (wm != null && view != null) {
            wm.removeView(view);
            wm = null;
            view = null;
        }
    }
}
