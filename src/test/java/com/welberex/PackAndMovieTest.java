/*
 * Checks three file and media paths through GameView. The first writes wallpaper.apk into the pack
 * data folder and asks the system to install it. The second has ResFileReader scan a pack for a
 * named entry. The third plays a movie stored inside a pack through MoviePlayerActivity, with its
 * subtitles, volume and end. Each test runs after LaunchedGame.launch, so the activity and view
 * already exist.
 */
package com.welberex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import com.welberex.mediaplayer.MoviePlayerActivity;
import com.welberex.mediaplayer.MoviesSubtitleItem;
import com.welberex.pack.ResFileReader;
import com.welberex.treasuresofmontezuma3.egame.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PackAndMovieTest extends LaunchedGame
{
	@Test
	public void wallpaperIsUnpackedAndInstalled() throws Exception
	{
		File data = new File(AppData.GetPackFilesManager().GetDataFolder());
		// Created first so that the unpacked apk has a folder to be written into.
		data.mkdirs();
		view.UnpackAndInstallWallpaper("wallpaper");
		File apk = new File(data, "wallpaper.apk");
		assertEquals("placeholder wallpaper apk", new String(Files.readAllBytes(apk.toPath())));
		// Robolectric records started activities instead of running them, so the install request
		// can be read back here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// A name with no matching entry must leave no apk file behind.
		view.UnpackAndInstallWallpaper("missing");
		assertFalse(new File(data, "missing.apk").exists());
	}

	@Test
	public void readerFindsLaterEntry() throws Exception
	{
		// Builds a pack in memory as the reader expects it: each entry is a writeUTF name, a
		// 4-byte int length, then that many bytes. "first" takes 2+5 name bytes, 4 length bytes
		// and 3 data bytes, so "second" starts at byte 14.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream pack = new DataOutputStream(bytes);
		pack.writeUTF("first");
		pack.writeInt(3);
		pack.write(new byte[] { 1, 2, 3 });
		pack.writeUTF("second");
		pack.writeInt(2);
		pack.write(new byte[] { 4, 5 });
		File out = File.createTempFile("entry", null);
		// Asking for the later entry makes the reader skip the first entry's 3 data bytes by its
		// length. The true result and the exact bytes {4, 5} show that it stopped at the right
		// boundary.
		assertTrue(new ResFileReader(new ByteArrayInputStream(bytes.toByteArray())).ExtructResource("second", out));
		assertArrayEquals(new byte[] { 4, 5 }, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void moviePlaysWithSubtitlesAndEnds() throws Exception
	{
		// ShadowMediaPlayer looks up media by a string made from the data source. Mapping a file
		// descriptor to movie@offset lets the test register media for the exact offset the view
		// opens.
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform()
		{
			public String toString(FileDescriptor fd, long offset)
			{
				return "movie@" + offset;
			}
		});
		AssetFileDescriptor pack = AppData.GetPackFilesManager().GetAssetFileDescriptor("dataWallpapers.afgpack", null);
		// The key is the pack's start within the asset file plus the 4 passed as the movie offset
		// below; a pack starting at 100 gives movie@104. MediaInfo(1000, 0) is a one-second movie
		// with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("movie@" + (pack.getStartOffset() + 4)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ArrayList<MoviesSubtitleItem> subtitles = new ArrayList<MoviesSubtitleItem>(Arrays.asList(new MoviesSubtitleItem(0, 200, "one"), new MoviesSubtitleItem(400, 600, "two")));
		// The 4 must match the offset registered above, or the player finds no media info for this
		// source.
		view.PlayMovieFromPack("dataWallpapers.afgpack", 4, 20, subtitles, 0.5f);
		assertTrue(view.IsMoviePlaying());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The recorded intent is fed into a built activity, since Robolectric does not start it on
		// its own.
		MoviePlayerActivity movie = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup().get();
		// mPlayer is private, so it is read by reflection to check that the 0.5 volume reached the
		// player.
		MediaPlayer player = ReflectionHelpers.getField(movie, "mPlayer");
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
		TextView subtitle = (TextView) movie.findViewById(R.id.subtitle);
		// After 300 ms the first subtitle's window of 0 to 200 has passed and the second's of 400
		// to 600 has not begun, so no text shows.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("", subtitle.getText().toString());
		// At 500 ms the clock is inside 400 to 600, so "two" shows.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("two", subtitle.getText().toString());
		// At 1100 ms the clock is past the 1000 ms duration, so the activity finishes on
		// completion.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(movie.isFinishing());
	}
}
