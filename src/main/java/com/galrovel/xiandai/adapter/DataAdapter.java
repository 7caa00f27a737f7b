package com.galrovel.xiandai.adapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One column's article rows held in memory; DataAdapterFactory keeps one per column id.
 */
public class DataAdapter {
	protected ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	public ArrayList<HashMap<String, String>> getRows() {
		return rows;
	}

	public void setRows(ArrayList<HashMap<String, String>> rows) {
		// Null becomes an empty list, so getRows never returns null.
		this.rows = rows != null ? rows : new ArrayList<HashMap<String, String>>();
	}
}
