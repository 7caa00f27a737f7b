// Stand-in for ShareSDK's Platform: the target a share went to (here Android's ACTION_SEND chooser).
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_SHARE = 9;
}
