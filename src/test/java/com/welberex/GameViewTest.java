/*
 * Drives the launched game through GameView and BaseGameActivity, then checks what the screen
 * shows and what reached the engine, as recorded in the inherited calls list.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.welberex.treasuresofmontezuma3.egame.R;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

public class GameViewTest extends LaunchedGame
{
	/**
	 * Contains both ETC1 and S3TC; OnGLReady picks type 4 because S3TC is checked before ETC1.
	 */
	static final String EXTENSIONS = "GL_OES_compressed_ETC1_RGB8_texture GL_EXT_texture_compression_s3tc";

	boolean shown(int id)
	{
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void logoGivesWayToGameViewAfterLogoTime()
	{
		// The logo must still be up at 2900 ms and gone 100 ms later, at LOGO_TIME.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertTrue(shown(R.id.logo));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertFalse(shown(R.id.logo));
		assertFalse(shown(R.id.loading));
	}

	@Test
	public void glInitReachesEngineThenLoadingScreen() throws Exception
	{
		GameLauncher.startEngine(view, EXTENSIONS);
		String data = activity.getFilesDir() + "/Game";
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Expects the language, the data folder in two places, the user folder, 0 for a phone,
		// texture type 4, the extensions, ANDROID_ID and the feature list.
		assertEquals("nativeInit en " + data + " " + data + "/user 0 4 " + EXTENSIONS + " " + id + " [multitouch, preserve_egl_context]", calls.get(0));
		assertTrue(new File(data + "/user").isDirectory());
		// The surface size 800x480 comes first, followed by the phone art size, also 800x480.
		assertEquals("nativeResize 800 480 800 480", calls.get(1));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(shown(R.id.loading));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletGetsTabletArt() throws Exception
	{
		GameLauncher.startEngine(view, EXTENSIONS);
		assertTrue(calls.get(0).contains("/user 1 4 "));
		// An sw600dp screen gives platform type 1 and the art size 1024x768.
		assertEquals("nativeResize 800 480 1024 768", calls.get(1));
	}

	@Test
	public void extensionsChooseDataPack()
	{
		// Each row pairs an extension string with the pack derived from the base name data; an
		// empty string keeps the plain name.
		String[][] cases =
		{
				{ "", "data" }, { "GL_OES_compressed_ETC1_RGB8_texture", "data_etc" }, { "GL_OES_compressed_ETC1_RGB8_texture GL_IMG_texture_compression_pvrtc", "data_pvrtc" },
				{ "GL_ATI_texture_compression_atitc", "data_atc" }, { EXTENSIONS, "data_dxt" }
		};
		for (String[] c : cases)
		{
			activity.OnGLReady(c[0]);
			assertEquals(c[1], view.getDataPackName("data"));
		}
	}

	@Test
	public void loadingScreens()
	{
		view.StopLogos(false);
		assertTrue(shown(R.id.logo));
		view.StopLogos(true);
		assertFalse(shown(R.id.logo));
		activity.launchLoadingScreen();
		view.SetProgressValue(0.42);
		assertEquals(42, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
		assertTrue(shown(R.id.loading));
		// StopLogos(false) hides the loading screen but does not count as showing the game.
		view.StopLogos(false);
		assertFalse(shown(R.id.loading));
		assertFalse(view.isGameViewShown());
		view.showGameLayout();
		assertTrue(view.isGameViewShown());
	}

	@Test
	public void typedTextReachesEngineOnNextFrame() throws Exception
	{
		GameRenderer renderer = GameLauncher.startEngine(view, EXTENSIONS);
		view.showEditText();
		EditText edit = (EditText) activity.findViewById(R.id.edit_text);
		assertTrue(edit.hasFocus());
		edit.setText("hi");
		// A text change alone does not reach the engine; the text waits for the next onDrawFrame.
		assertFalse(calls.contains("nativeOnTextEdited hi"));
		renderer.onDrawFrame(null);
		assertTrue(calls.contains("nativeOnTextEdited hi"));
	}

	@Test
	public void keysButVolumeReachEngine() throws Exception
	{
		GameLauncher.startEngine(view, EXTENSIONS);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// 1 is ACTION_UP, 29 is KEYCODE_A and 97 is the character a; the volume key is not
		// forwarded, so the A key remains the last call.
		assertEquals("nativeOnKeyEvent 1 29 97", calls.get(calls.size() - 1));
	}

	@Test
	public void glTasksRunOnePerFrameRestoreFirst() throws Exception
	{
		GameRenderer renderer = GameLauncher.startEngine(view, EXTENSIONS);
		activity.onWindowFocusChanged(false);
		renderer.onSurfaceCreated(null, null);
		calls.clear();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// Focus loss queues the music pause, and then a new surface brings context loss. One task
		// runs per frame, and the context loss goes first even though it was queued later.
		assertEquals(Arrays.asList("nativeContextLost", "nativeOnPauseMusic"), calls);
	}

	@Test
	public void textBecomesPng()
	{
		byte[] png = view.GetImageFromText("Score", "none", 20, 0, false, 200, 50, "#FFFFFF00");
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
	}

	static MotionEvent touch(int action, int... idXY)
	{
		// Takes id, x, y triples, one per pointer, so six values make two pointers.
		int n = idXY.length / 3;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = idXY[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idXY[3 * i + 1];
			coords[i].y = idXY[3 * i + 2];
		}
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void eachFingerReachesEngineAtItsPlaceWithItsId()
	{
		// Puts pointer index 1 into the action, so the event concerns the second pointer.
		int index1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | index1, 0, 10, 20, 1, 50, 60));
		// A pointer going down reaches the engine as action 0 with that pointer's coordinates and
		// id.
		assertEquals("nativeOnTouchEvent 0 50.0 60.0 1", calls.get(0));
		// The finger with id 1 has been lifted: the one with id 2 is now at index 1.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | index1, 0, 10, 20, 2, 70, 80));
		// A pointer going up reaches the engine as action 1, again with its own id rather than its
		// index.
		assertEquals("nativeOnTouchEvent 1 70.0 80.0 2", calls.get(1));
	}
}
