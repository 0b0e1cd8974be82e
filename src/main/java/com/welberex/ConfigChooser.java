/*
 * Chooses the EGL config for the game surface. It asks EGL for every config that has at least
 * 4-bit red, green and blue and can render ES 2. From those it returns the first with exactly the
 * requested color and alpha sizes and at least the requested depth and stencil, or else the first
 * config offered. It throws IllegalArgumentException when EGL offers nothing.
 */
package com.welberex;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	private int mRedSize;
	private int mGreenSize;
	private int mBlueSize;
	private int mAlphaSize;
	private int mDepthSize;
	private int mStencilSize;

	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil)
	{
		mRedSize = r;
		mGreenSize = g;
		mBlueSize = b;
		mAlphaSize = a;
		mDepthSize = depth;
		mStencilSize = stencil;
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		// At least RGB 444, renderable with ES 2 (EGL_OPENGL_ES2_BIT = 4).
		int[] configSpec =
		{
				EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE
		};
		// The first eglChooseConfig call passes a null array and only counts the matches; the
		// second fills an array of that size.
		int[] numConfigs = new int[1];
		egl.eglChooseConfig(display, configSpec, null, 0, numConfigs);
		if (numConfigs[0] <= 0)
		{
			throw new IllegalArgumentException("No configs match configSpec");
		}
		EGLConfig[] configs = new EGLConfig[numConfigs[0]];
		egl.eglChooseConfig(display, configSpec, configs, configs.length, numConfigs);
		// Exact color sizes, at least the requested depth and stencil; else the first config.
		for (EGLConfig config : configs)
		{
			if (getAttrib(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize && getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
					&& getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize && getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize
					&& getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepthSize && getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencilSize)
			{
				return config;
			}
		}
		return configs[0];
	}

	private static int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
	{
		int[] value = new int[1];
		// A failed query reads as 0, so it can still match a requested size of 0.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
