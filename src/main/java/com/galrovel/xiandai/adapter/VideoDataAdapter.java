/*
 * Holds a video item list and a counter in static fields, shared by every user of the class for
 * the life of the process.
 */
package com.galrovel.xiandai.adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDataAdapter extends DataAdapter {
	public static int totalCounter = 0;

	public static ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
}
