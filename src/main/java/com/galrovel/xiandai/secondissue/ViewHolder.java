/*
 * Plain holder for one list row's views, filled in by the adapter and set as the row's tag.
 */
package com.galrovel.xiandai.secondissue;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * list view holder容器
 *
 */
class ViewHolder {
    public TextView title;
    public TextView price;
    public TextView leftNum;
    public ImageView image;
    public ImageView mImageView;
}
