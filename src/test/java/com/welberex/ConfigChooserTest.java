/*
 * Checks ConfigChooser's choice against an EGL10 from egl() that offers configs with set sizes,
 * using a chooser that asks for RGBA 8888, depth of at least 16 and stencil of at least 0.
 */
package com.welberex;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

import org.junit.Test;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class ConfigChooserTest
{
	static class EglConfig extends EGLConfig
	{
		int[] sizes;

		EglConfig(int... redGreenBlueAlphaDepthStencil)
		{
			sizes = redGreenBlueAlphaDepthStencil;
		}
	}

	static final int[] ATTRIBUTES = { EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE };

	/** An EGL stand-in that offers the given configs. */
	static EGL10 egl(final EglConfig... configs)
	{
		// One default Answer serves every call. eglChooseConfig copies the configs when it is
		// given an array and reports their count. Any other call is treated as eglGetConfigAttrib
		// and writes the size found at the attribute's position in ATTRIBUTES. Every call returns
		// true.
		return mock(EGL10.class, new Answer<Object>()
		{
			public Object answer(InvocationOnMock invocation)
			{
				Method method = invocation.getMethod();
				Object[] args = invocation.getArguments();
				if (method.getName().equals("eglChooseConfig"))
				{
					if (args[2] != null)
						System.arraycopy(configs, 0, args[2], 0, configs.length);
					((int[]) args[4])[0] = configs.length;
				}
				else
				{
					int attribute = (Integer) args[2];
					for (int i = 0; i < ATTRIBUTES.length; i++)
						if (ATTRIBUTES[i] == attribute)
							((int[]) args[3])[0] = ((EglConfig) args[1]).sizes[i];
				}
				return true;
			}
		});
	}

	ConfigChooser chooser = new ConfigChooser(8, 8, 8, 8, 16, 0);

	@Test
	public void exactColoursWithEnoughDepthWin()
	{
		EglConfig exact = new EglConfig(8, 8, 8, 8, 24, 8);
		// The first config fails on its color sizes and the second on depth 8 < 16, so only the
		// third, listed last, matches.
		assertSame(exact, chooser.chooseConfig(egl(new EglConfig(10, 10, 10, 2, 24, 8), new EglConfig(8, 8, 8, 8, 8, 0), exact), null));
	}

	@Test
	public void firstConfigWhenNoneMatches()
	{
		EglConfig first = new EglConfig(5, 6, 5, 0, 16, 0);
		// Neither config has RGBA 8888, so the first one is returned.
		assertSame(first, chooser.chooseConfig(egl(first, new EglConfig(4, 4, 4, 4, 0, 0)), null));
	}

	@Test(expected = IllegalArgumentException.class)
	public void noConfigThrows()
	{
		chooser.chooseConfig(egl(), null);
	}
}
