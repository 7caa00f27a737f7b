/*
 * Holds the title, price, stock and image views of one gift row, set as the row's tag.
 */
package com.galrovel.xiandai.secondissue.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView image;
    public TextView title;
    public TextView price;
    public TextView leftNum;
    public ImageView mImageView;
}
