/*
 * Bundles what is needed to display one startup ad: its content bean, its placement bean and the
 * image to draw. All three references start as null, and the setters store the objects passed in
 * rather than copies.
 */
package com.galrovel.xiandai.bean;

import android.graphics.drawable.Drawable;

/**
 * @discription 开机广告显示信息实体类
 */
public class AdShowBean {

	
	//广告内容实体类
	private AdConfigBean mAdConfigBean =null;
	//广告基本信息实体类
	private AdInfoBean mAdInfoBean =null;
	//广告图片显示信息
	private Drawable mAdDrawable =null;
	
	public AdConfigBean getmAdConfigBean() {
		return mAdConfigBean;
	}
	public void setmAdConfigBean(AdConfigBean mAdConfigBean) {
		this.mAdConfigBean = mAdConfigBean;
	}
	public AdInfoBean getmAdInfoBean() {
		return mAdInfoBean;
	}
	public void setmAdInfoBean(AdInfoBean mAdInfoBean) {
		this.mAdInfoBean = mAdInfoBean;
	}
	public Drawable getmAdDrawable() {
		return mAdDrawable;
	}
	public void setmAdDrawable(Drawable mAdDrawable) {
		this.mAdDrawable = mAdDrawable;
	}
	
	
}
