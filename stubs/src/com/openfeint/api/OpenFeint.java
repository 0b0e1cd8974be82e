// Stand-in for the OpenFeint game network SDK, which can't be had here: it has no network, so
// starting it and logging the player out are only logged.
package com.openfeint.api;

import android.util.Log;

public class OpenFeint
{
	public static void initialize()
	{
		Log.d("OpenFeint", "started");
	}

	public static void logoutUser()
	{
		Log.d("OpenFeint", "player logged out");
	}
}
