package com.galrovel.xiandai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.bean.Column;

import java.util.ArrayList;

/**
 * The unchosen columns of CustomColumn. The placeholder column (id -1) that seeds the list is never
 * shown: when other columns follow it, positions start after it (CustomColumn shifts the tapped
 * position the same way); when it is alone, its cell is blank and cannot be tapped.
 */
public class CustomUnderColumnAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Column> columns = new ArrayList<Column>();

	public CustomUnderColumnAdapter(Context context) {
		this.mContext = context;
	}

	public void setUnderAdapterData(ArrayList<Column> columns) {
		this.columns = columns != null ? columns : new ArrayList<Column>();
	}

	private boolean hasPlaceholder() {
		// The placeholder is recognised only at index 0, by column id -1.
		return columns.size() > 0 && columns.get(0).getColumnID() == -1;
	}

	private int offset() {
		// Skips the placeholder only when something follows it. E.g. [-1, A, B] gives count 2,
		// with position 0 as A; [-1] alone gives count 1 and a blank cell.
		return columns.size() > 1 && hasPlaceholder() ? 1 : 0;
	}

	@Override
	public int getCount() {
		return columns.size() - offset();
	}

	@Override
	public Column getItem(int position) {
		return columns.get(position + offset());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Reporting false makes the grid ask isEnabled for each cell.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the lone placeholder cell can reach here with id -1, and it cannot be tapped.
		return getItem(position).getColumnID() != -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.custom_column_item, parent, false);
		}
		Column column = getItem(position);
		TextView name = (TextView) view.findViewById(R.id.custom_column_item_name);
		name.setText(column.getColumnName());
		view.findViewById(R.id.custom_column_item_delete).setVisibility(View.GONE);
		// INVISIBLE keeps the blank cell's slot in the grid.
		view.setVisibility(column.getColumnID() == -1 ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
