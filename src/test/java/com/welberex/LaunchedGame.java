/*
 * Subclasses inherit a launched activity, its GameView and the engine call log, fresh for each
 * test.
 */
package com.welberex;

import com.welberex.treasuresofmontezuma3.egame.R;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Launches the game before each test, with the calls that reach the engine recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameView.class)
public abstract class LaunchedGame
{
	List<String> calls = ShadowGameView.calls;
	BaseGameActivity activity;
	GameView view;

	@Before
	public void launch()
	{
		// The log is static and shared by every test, so it is emptied before launching; calls
		// made during the launch itself stay in it.
		calls.clear();
		activity = GameLauncher.launch();
		view = (GameView) activity.findViewById(R.id.game_view);
	}
}
