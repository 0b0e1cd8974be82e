// Stand-in for the AppsFlyer tracking SDK: the releases that can be had lack
// sendTrackingWithEvent, so this one logs the event it was given.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib
{
	/**
	 * Sends nothing and ignores context and devKey, unlike the AppsFlyer SDK, which reports the
	 * event to AppsFlyer's servers.
	 */
	public static void sendTrackingWithEvent(Context context, String devKey, String event, String revenue)
	{
		Log.i("AppsFlyer", "event " + event + " revenue " + revenue);
	}
}
