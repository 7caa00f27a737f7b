/*
 * A TextView that always reports itself as focused by overriding isFocused, so behaviour that
 * depends on focus runs without the view really holding focus.
 */
package com.galrovel.xiandai.secondissue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 总是能够获取焦点的textview
 */
public class GetFocusTextView extends TextView{
    public GetFocusTextView(Context context) {
        super(context);
    }

    public GetFocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // 一直有焦点
        return true;
    }
}
