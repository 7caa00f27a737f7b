/*
 * Pairs an Intent with display data such as an icon resource, texts, a layout position and details
 * of an image used for sharing.
 */
package com.galrovel.xiandai.bean;

import android.content.Intent;

public class IntentObject {
	public int resID;
	public String title;
	public String description;
	public Intent intent;
	public String name;
	public int layoutID;// 控件的所在位置 
	public String thisAttID;//景点对应的attid
	/** 社会分享用的图片的url **/
	public String shareImageUrl;
	public String shareImageSize;
}
