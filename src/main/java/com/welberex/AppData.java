/*
 * Holds the one PackFilesManager for the process; Init must run before GetPackFilesManager, which
 * otherwise returns null.
 */
package com.welberex;

import android.content.Context;

public class AppData
{
	private static PackFilesManager mPackFilesManager;

	public static void Init(Context context)
	{
		mPackFilesManager = new PackFilesManager(context);
	}

	public static PackFilesManager GetPackFilesManager()
	{
		return mPackFilesManager;
	}
}
