/*
 * Launched with the extras packName, offset, size, volume and subtitles, this activity opens the
 * pack asset through AppData's PackFilesManager and plays the movie's byte range from it. It
 * finishes when playback completes or fails to start. A main-thread Runnable polls the position
 * every 100 ms to show subtitles. That Runnable is posted only after start and is removed in
 * onDestroy before the player is released.
 */
package com.welberex.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.welberex.AppData;
import com.welberex.treasuresofmontezuma3.egame.R;

import java.util.ArrayList;

/**
 * Plays a movie stored inside a pack file, with timed subtitles.
 */
public class MoviePlayerActivity extends Activity
{
	private static final String TAG = MoviePlayerActivity.class.getSimpleName();

	private MediaPlayer mPlayer = new MediaPlayer();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ArrayList<MoviesSubtitleItem> mSubtitles;
	private TextView mSubtitleView;

	// Shows the subtitle for the current position, then runs again in 100 ms.
	private Runnable mSubtitleUpdater = new Runnable()
	{
		public void run()
		{
			int pos = mPlayer.getCurrentPosition();
			String text = "";
			// Later items override earlier ones, so when times overlap the last matching subtitle
			// is shown, and a gap gives empty text.
			for (MoviesSubtitleItem item : mSubtitles)
			{
				if (item.start <= pos && pos < item.end)
					text = item.text;
			}
			mSubtitleView.setText(text);
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie);
		mSubtitleView = findViewById(R.id.subtitle);
		Intent intent = getIntent();
		mSubtitles = intent.getParcelableArrayListExtra("subtitles");

		((SurfaceView) findViewById(R.id.surface)).getHolder().addCallback(new SurfaceHolder.Callback()
		{
			public void surfaceCreated(SurfaceHolder holder)
			{
				// The display is attached whenever the surface appears, which may happen after
				// start in onCreate.
				mPlayer.setDisplay(holder);
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
			{
			}

			public void surfaceDestroyed(SurfaceHolder holder)
			{
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				finish();
			}
		});

		try
		{
			// AppData.Init must already have run in this process; for example, a descriptor
			// starting at byte 1000 with offset 200 and size 500 makes the player read bytes 1200
			// to 1699.
			AssetFileDescriptor afd = AppData.GetPackFilesManager().GetAssetFileDescriptor(intent.getStringExtra("packName"), null);
			// The movie is the bytes [offset, offset + size) of the pack.
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset() + intent.getIntExtra("offset", 0), intent.getIntExtra("size", 0));
			// Defaults to 1 and is applied to both channels.
			float volume = intent.getFloatExtra("volume", 1);
			mPlayer.setVolume(volume, volume);
			mPlayer.prepare();
			mPlayer.start();
			mHandler.post(mSubtitleUpdater);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Can't play movie", e);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		mHandler.removeCallbacks(mSubtitleUpdater);
		mPlayer.release();
		super.onDestroy();
	}
}
