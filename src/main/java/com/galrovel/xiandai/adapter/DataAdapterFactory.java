package com.galrovel.xiandai.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-memory article lists keyed by column id, shared by every screen of the process. Id 100 is the
 * collection list (CollectDataAdapter.dataList).
 */
public class DataAdapterFactory {
	public static final int COLLECT_LIST_ID = 100;

	private static final HashMap<Integer, DataAdapter> adapters = new HashMap<Integer, DataAdapter>();
	/**
	 * One counter for the whole process, not one per column.
	 */
	private static int currentCounter = 0;

	public static synchronized void setDataList(Context context, ArrayList<HashMap<String, String>> dataList, int columnId) {
		if (dataList == null) {
			dataList = new ArrayList<HashMap<String, String>>();
		}
		// The collection list lives in CollectDataAdapter, not in the map.
		if (columnId == COLLECT_LIST_ID) {
			CollectDataAdapter.dataList = dataList;
			return;
		}
		// The list is stored by reference, so later changes by the caller show up here.
		getAdapter(columnId).setRows(dataList);
	}

	/**
	 * Never null: an unknown column gets an empty list that later calls share.
	 */
	public static synchronized ArrayList<HashMap<String, String>> getDataList(Context context, int columnId) {
		if (columnId == COLLECT_LIST_ID) {
			return CollectDataAdapter.dataList;
		}
		return getAdapter(columnId).getRows();
	}

	public static synchronized void setCurrentCounter(Context context, int counter) {
		currentCounter = counter;
	}

	public static synchronized int getCurrentCounter(Context context) {
		return currentCounter;
	}

	/**
	 * Called only from the synchronized methods, which guard the plain HashMap.
	 */
	private static DataAdapter getAdapter(int columnId) {
		DataAdapter adapter = adapters.get(columnId);
		if (adapter == null) {
			adapter = new DataAdapter();
			adapters.put(columnId, adapter);
		}
		return adapter;
	}
}
