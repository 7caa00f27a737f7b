/*
 * Grid adapter for the chosen columns while a parent column's columns are customized. It shares
 * its lists by reference with the caller and with the unchosen adapter, so a removal here shows in
 * both grids once they refresh. During a drag, setItemHide blanks the dragged cell. In delete
 * mode, each cell's mark moves that column to the end of the unchosen list, and both lists are
 * then saved as JSON files under the parent column id.
 */
package com.galrovel.xiandai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.activity.CustomColumn;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The chosen columns of CustomColumn. In drag mode (isLong) each cell shows a delete mark; a tap on
 * it moves the column to the unchosen list and saves both lists as CustomColumn does.
 */
public class CustomAboveColumnAdapter extends BaseAdapter {
	private String TAG = "CustomAboveColumnAdapter";
	private Context mContext;
	private int theParentColumnId;
	private ArrayList<Column> aboveColumns = new ArrayList<Column>();
	private ArrayList<Column> underColumns;
	private CustomUnderColumnAdapter underAdapter;
	private int hidePosition = -1;
	/** 长按拖动状态:显示删除标记 */
	public boolean isLong = false;

	public CustomAboveColumnAdapter(Context context, int theParentColumnId) {
		this.mContext = context;
		this.theParentColumnId = theParentColumnId;
	}

	/**
	 * The lists are kept, not copied. under may stay null until the first removal creates it.
	 */
	public void setAboveAdapterData(ArrayList<Column> above, ArrayList<Column> under) {
		this.aboveColumns = above != null ? above : new ArrayList<Column>();
		this.underColumns = under;
	}

	public void setUnderAdapter(CustomUnderColumnAdapter underAdapter) {
		this.underAdapter = underAdapter;
	}

	/**
	 * Hides the cell at position (the one being dragged); -1 shows every cell.
	 */
	public void setItemHide(int position) {
		this.hidePosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return aboveColumns.size();
	}

	@Override
	public Column getItem(int position) {
		return aboveColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.custom_column_item, parent, false);
		}
		TextView name = (TextView) view.findViewById(R.id.custom_column_item_name);
		name.setText(aboveColumns.get(position).getColumnName());
		View delete = view.findViewById(R.id.custom_column_item_delete);
		delete.setVisibility(isLong ? View.VISIBLE : View.GONE);
		// Set on every bind because recycled views carry an old position; the current one is
		// captured here.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeColumn(position);
			}
		});
		// INVISIBLE keeps the hidden cell's space in the layout.
		view.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	private void removeColumn(int position) {
		// A stale position from an earlier bind is ignored.
		if (position < 0 || position >= aboveColumns.size()) {
			return;
		}
		CustomColumn.isEnterCustom = true;
		// The new unchosen list is handed to the under adapter so both keep working on the same
		// list.
		if (underColumns == null) {
			underColumns = new ArrayList<Column>();
			if (underAdapter != null) {
				underAdapter.setUnderAdapterData(underColumns);
			}
		}
		// Indices shift after the removal, so no cell stays hidden.
		underColumns.add(aboveColumns.remove(position));
		hidePosition = -1;
		notifyDataSetChanged();
		if (underAdapter != null) {
			underAdapter.notifyDataSetChanged();
		}

		String above = GsonUtils.arrayList2String(aboveColumns);
		Log.i(TAG, "above===" + above);
		// Both lists are saved in phone storage under "<parentId>/CustomColumn", for example
		// "12/CustomColumn", as chosenColumn and unChosenColumn.
		FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);
		String under = GsonUtils.arrayList2String(underColumns);
		Log.i(TAG, "under===" + under);
		FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn", under.getBytes(), FileUtils.STORE_PLACE_PHONE);
	}
}
