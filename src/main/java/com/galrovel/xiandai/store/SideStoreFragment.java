/*
 * Store section grid on the shared grid base. New data is republished to DataAdapterFactory under
 * this column ID, and a tap opens the item the same way as a news article.
 */
package com.galrovel.xiandai.store;

import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.sideshow.SideGridFragment;
import com.galrovel.xiandai.sideshow.SideNewsFragment;

import java.util.HashMap;

/**
 * 商城栏目（FoodDrinkPlayView）：栏目中的商家条目，带图片，点击打开条目
 */
public class SideStoreFragment extends SideGridFragment {

	@Override
	protected void onDataChanged() {
		DataAdapterFactory.setDataList(activity, dataList, thisAttID);
	}

	@Override
	protected void onItemTap(int position, HashMap<String, String> map) {
		// openArticle reads the item from dataList by position, so the tapped index must match the
		// list just republished.
		SideNewsFragment.openArticle(activity, dataList, position, thisAttID, theParentColumnName);
	}
}
