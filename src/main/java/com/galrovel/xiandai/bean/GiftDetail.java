/*
 * Holds one gift's details, including up to five image addresses, as public fields that are filled
 * after construction because the constructor sets nothing.
 */
package com.galrovel.xiandai.bean;

public class GiftDetail {
	public int sendType;
	public String giftName;
	public String detail;
	public String price;
	public String awardsDetail;
	public String changeDetail;
	public int leftNum;
	public int taohao;
	public int state;
	
	public String image1;
	public String image2;
	public String image3;
	public String image4;
	public String image5;
	
	public GiftDetail() {
		
	}
}
