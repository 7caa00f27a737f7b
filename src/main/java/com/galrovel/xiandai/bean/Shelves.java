package com.galrovel.xiandai.bean;

import java.util.List;

/**
 * Wraps one page of gifts: hasMore flags whether more exist, and gifts holds this page's entries
 * as Gift objects filled directly or through the all-field constructor.
 */
public class Shelves {

	public boolean hasMore;
	public List<Gift> gifts;

	/**
	 * Gift is an inner, non-static class, so each instance holds a reference to an enclosing
	 * Shelves and creating one with new needs that instance, for example shelves.new Gift().
	 */
	public class Gift {
		public int giftId;
		public String giftName;
		public int giftProp;
		public int giftState;
		public int hotId;
		public String image;
		public int leftNum;
		public int price;
		public int recomId;
		public int sendType;
		public String tag;
		public int totalNum;
		public Gift() {}

		public Gift(int giftId, String giftName, int giftProp, int giftState, int hotId, String image, int leftNum, int price, int recomId, int sendType, String tag, int totalNum) {
			this.giftId = giftId;
			this.giftName = giftName;
			this.giftProp = giftProp;
			this.giftState = giftState;
			this.hotId = hotId;
			this.image = image;
			this.leftNum = leftNum;
			this.price = price;
			this.recomId = recomId;
			this.sendType = sendType;
			this.tag = tag;
			this.totalNum = totalNum;
		}
	}

}
