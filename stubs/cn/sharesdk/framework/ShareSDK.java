// Stand-in for the ShareSDK framework entry point: there is no share platform to register with, so start-up does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
