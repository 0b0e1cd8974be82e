/*
 * Forwards the GLSurfaceView render-thread callbacks to GameView: surface creation, size changes
 * and each frame; GameLauncher calls them by hand in tests.
 */
package com.welberex;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
	private GameView mView;

	public GameRenderer(GameView view)
	{
		mView = view;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		mView.glSurfaceCreated(gl, config);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mView.resizeGame(width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		mView.renderGame();
	}
}
