// Stand-in for ShareSDK's PlatformActionListener: told how a share that OnekeyShare handed on ended.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);
}
