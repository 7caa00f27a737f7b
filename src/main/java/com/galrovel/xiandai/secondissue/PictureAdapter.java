/*
 * Supplies grid cells from two parallel arrays: each cell shows titles[i] and, when present,
 * images[i] as a drawable resource. The title array alone sets the item count, and null arrays are
 * treated as empty.
 */
package com.galrovel.xiandai.secondissue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.xiandai.R;

/**
 * The gift category grid of the treasure screens: one cell per title, with the picture of the same
 * index.
 */
public class PictureAdapter extends BaseAdapter {
	private String[] titles;
	private int[] images;
	private Context context;

	public PictureAdapter(String[] titles, int[] images, Context context) {
		this.titles = titles != null ? titles : new String[0];
		this.images = images != null ? images : new int[0];
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated against the parent but not attached, so the cell gets layout params suited
			// to the grid; recycled views skip this step.
			view = LayoutInflater.from(context).inflate(R.layout.picture_item, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.picture_item_title);
		ImageView image = (ImageView) view.findViewById(R.id.picture_item_image);
		title.setText(titles[position]);
		if (position < images.length) {
			image.setImageResource(images[position]);
		} else {
			// Clears the picture when images is shorter than titles, so a recycled cell does not
			// keep an earlier picture.
			image.setImageDrawable(null);
		}
		return view;
	}
}
