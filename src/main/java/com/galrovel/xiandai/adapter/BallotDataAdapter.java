/*
 * Holds one static list of string maps shared by all callers; notifyDataSetChanged replaces an
 * entry by index unless the list is empty.
 */
package com.galrovel.xiandai.adapter;

import java.util.ArrayList;
import java.util.Map;

public class BallotDataAdapter  {
	
	public static ArrayList<Map<String,String>> dataList=new ArrayList<Map<String,String>>();
	
	public static void notifyDataSetChanged(int index,Map<String,String> map) {
		if (dataList != null && dataList.size() != 0) {
			dataList.set(index, map);
		}
	}
}
