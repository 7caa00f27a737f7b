/*
 * Holds one static model string and answers three questions from it. Any value other than
 * "sideshow" opens HomeSideShowActivity after the splash, and only "homeside" turns on the other
 * two flags.
 */
package com.galrovel.xiandai.multistyle;

/**
 * 客户端样式标志，由 R.string.model 决定：
 * "homeside" 首页为带左右侧栏的 HomeSideShowActivity；"sideshow" 首页为 SideShowActivity
 */
public class GlobalLabel {

	public static final String MODEL_HOMESIDE = "homeside";
	public static final String MODEL_SIDESHOW = "sideshow";

	private static String model = MODEL_HOMESIDE;

	public static void SetModel(String strModel) {
		// Surrounding whitespace is trimmed, and null matches neither constant.
		model = strModel == null ? "" : strModel.trim();
	}

	/** 启动页之后打开的界面：0 HomeSideShowActivity，1 SideShowActivity */
	public static int GetSplashNextActivity() {
		return MODEL_SIDESHOW.equals(model) ? 1 : 0;
	}

	/** 返回键直接关闭当前界面（而不是留给首页处理） */
	public static boolean IsForbidenMoreActivityOnKeyDown() {
		return MODEL_HOMESIDE.equals(model);
	}

	/** 推送消息进入时首页打开推送的文章 */
	public static boolean IsStartTuisongActivity() {
		return MODEL_HOMESIDE.equals(model);
	}
}
