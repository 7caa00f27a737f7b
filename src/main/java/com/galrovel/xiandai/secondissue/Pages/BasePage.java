/*
 * Base for pages that hold a Context and a root View, which subclasses build and then refresh
 * through reload.
 */
package com.galrovel.xiandai.secondissue.Pages;

import android.content.Context;
import android.view.View;

/**
 * 每个页面的基类
 */
public abstract class BasePage {
    protected Context context;//上下文
    /**
     * Left null here and set by each subclass, so getView returns null until a subclass assigns
     * it.
     */
    protected View view;

    public BasePage(Context context) {
        this.context = context;
    }

    /**
     * 获取当前页面布局
     */
    public View getView() {
        return view;
    }

    /**
     * 界面数据更新后调用此方法用于更新视图
     */
    public abstract void reload();
}
