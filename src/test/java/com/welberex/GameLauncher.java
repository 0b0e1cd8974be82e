/*
 * Launches BaseGameActivity under Robolectric through the package's launch intent, then calls
 * GameRenderer by hand on the test thread. It creates the surface with a chosen extension string,
 * resizes it to 800x480, waits for native init and then draws frames. The start test lets the 3 s
 * logo timer fire, prints which views are visible and saves the rendered window to
 * target/screen.png. GameViewTest reuses launch and startEngine.
 */
package com.welberex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welberex.treasuresofmontezuma3.egame.R;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric plays Android's part, launching the game as the launcher does, and the
 * test plays the GL device's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class GameLauncher
{
	/**
	 * A GL10 proxy that answers every glGetString call with extensions and returns null for every
	 * other method.
	 */
	static GL10 gl(final String extensions)
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				return method.getName().equals("glGetString") ? extensions : null;
			}
		});
	}

	static BaseGameActivity launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() runs the activity through create, start and resume, so onCreate has already
		// posted the logo timer.
		return Robolectric.buildActivity(BaseGameActivity.class, intent).setup().get();
	}

	/** Plays the GL device: creates the surface, waits for the engine and draws a frame. */
	static GameRenderer startEngine(GameView view, String extensions) throws InterruptedException
	{
		GameRenderer renderer = new GameRenderer(view);
		renderer.onSurfaceCreated(gl(extensions), null);
		renderer.onSurfaceChanged(null, 800, 480);
		// Polls every 5 ms until GameView reports that native init is done.
		while (!view.IsNativeInited())
			Thread.sleep(5);
		renderer.onDrawFrame(null);
		return renderer;
	}

	@Test
	public void start() throws Exception
	{
		BaseGameActivity activity = launch();
		GameView view = (GameView) activity.findViewById(R.id.game_view);
		GameRenderer renderer = startEngine(view, "GL_OES_compressed_ETC1_RGB8_texture");
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// Advances the paused main looper by 3 s, past LOGO_TIME, so afterLogos has run before the
		// views are checked.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		int[] ids = { R.id.logo, R.id.loading, R.id.progress, R.id.game_view, R.id.edit_text };
		for (int id : ids)
		{
			View v = activity.findViewById(id);
			System.out.println(activity.getResources().getResourceEntryName(id) + (v.isShown() ? ": visible" : ": hidden"));
		}
		View root = activity.getWindow().getDecorView();
		// NATIVE graphics mode lets draw produce real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
