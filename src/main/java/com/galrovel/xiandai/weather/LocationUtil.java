/*
 * Returns the newest last-known fix across the enabled location providers, without asking for a
 * new fix.
 */
package com.galrovel.xiandai.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * 取手机最近一次的位置；没有定位权限或没有位置时返回null
 */
public class LocationUtil {

	private static final String TAG = "LocationUtil";

	public static Location getLocation(Context context) {
		// Either fine or coarse permission is enough; with neither, no provider is queried.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				// Fix times are compared so the most recent fix wins, e.g. a network fix from a
				// minute ago beats a GPS fix from an hour ago.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			Log.i(TAG, "getLocation: " + e);
		}
		return best;
	}
}
