/*
 * Answers the engine's questions about the device and the app's files using the Context it was
 * built with: data folder, language, phone or tablet, art size and asset descriptors.
 */
package com.welberex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;

import com.welberex.treasuresofmontezuma3.egame.R;

import java.io.IOException;

public class PackFilesManager
{
	private Context mContext;

	public PackFilesManager(Context context)
	{
		mContext = context;
	}

	/**
	 * <filesDir>/<app_name>, the folder GameView.StartNativeInit creates.
	 */
	public String GetDataFolder()
	{
		return mContext.getFilesDir().getPath() + "/" + mContext.getString(R.string.app_name);
	}

	public String GetSupportedLanguage()
	{
		return mContext.getString(R.string.language);
	}

	/**
	 * 1 on a tablet (smallest width 600dp or more), 0 on a phone.
	 */
	public int GetPlatformType()
	{
		// For example, an sw600dp screen gives 1, which GameViewTest sees as the flag after /user
		// in nativeInit.
		return mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
	}

	/**
	 * The screen size the game's art is made for.
	 */
	public Point GetPlatformResourceSize()
	{
		return GetPlatformType() == 1 ? new Point(1024, 768) : new Point(800, 480);
	}

	public AssetFileDescriptor GetAssetFileDescriptor(String fileName, String folder) throws IOException
	{
		// A null folder opens fileName at the asset root; otherwise the folder movies with the
		// file a.bin opens movies/a.bin.
		return mContext.getAssets().openFd(folder == null ? fileName : folder + "/" + fileName);
	}
}
