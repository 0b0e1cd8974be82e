// Stand-in for the Flurry offers and ads SDK, which can't be had here: it shows nothing and has
// no rewards to report.
package com.flurry.android;

import android.util.Log;

public class FlurryAds
{
	public static interface RewardListener
	{
		public void onRewards(long[] amounts);
	}

	public static void show(String kind, String placement)
	{
		Log.d("FlurryAds", "nothing to show: " + kind + " " + placement);
	}

	public static void requestRewards(RewardListener listener)
	{
		listener.onRewards(new long[0]);
	}
}
