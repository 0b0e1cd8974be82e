/*
 * Builds the feature list for the engine from the running SDK level; on Honeycomb and later it is
 * [multitouch, preserve_egl_context], in that order.
 */
package com.welberex;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SupportedFeaturesHelper
{
	/**
	 * Optional platform features the game uses that this OS version offers.
	 */
	public static String[] getSupportedFeatures()
	{
		List<String> features = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
		{
			features.add("multitouch");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			features.add("preserve_egl_context");
		}
		return features.toArray(new String[0]);
	}
}
