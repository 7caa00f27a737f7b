/*
 * Public static state for the collection list; CollectAdapter writes the long-pressed row's
 * colectID into collectID when its menu opens.
 */
package com.galrovel.xiandai.adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectDataAdapter extends DataAdapter{
	//当前总共收藏数
	public static int totalCounter = 0;
	//收藏的总列表
	public static ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	//当前收藏ID
	public static int collectID = 0;
}
