/*
 * Replaces GameView's native methods under Robolectric, so tests run without the engine library.
 * Each method appends one space-separated line of its name and some of its arguments to a single
 * static list. Tests compare that list against the lines they expect. LaunchedGame holds a
 * reference to the list and clears it before each test.
 */
package com.welberex;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/** Records the calls that reach the engine through GameView's native methods. */
@Implements(GameView.class)
public class ShadowGameView extends ShadowGLSurfaceView
{
	/**
	 * Static so that tests can reach the log without the shadow instance; nothing here clears it.
	 */
	static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implementation
	protected void nativeInit(String supportedLanguage, String szDataFolder, String szUserDataDir, int platformType, int textureCompressionType, String glExtensions, String szUniqueID,
			String[] supportedFeatures)
	{
		// Arrays.toString prints the features as [a, b], or null for a null array.
		calls.add("nativeInit " + supportedLanguage + " " + szDataFolder + " " + szUserDataDir + " " + platformType + " " + textureCompressionType + " " + glExtensions + " " + szUniqueID + " "
				+ Arrays.toString(supportedFeatures));
	}

	@Implementation
	protected int nativeResize(int w, int h, int iResW, int iResH)
	{
		calls.add("nativeResize " + w + " " + h + " " + iResW + " " + iResH);
		// Always answers the view with 0.
		return 0;
	}

	@Implementation
	protected void nativeOnTextEdited(String editString)
	{
		calls.add("nativeOnTextEdited " + editString);
	}

	@Implementation
	protected void nativeOnKeyEvent(int action, int code, int unicode)
	{
		calls.add("nativeOnKeyEvent " + action + " " + code + " " + unicode);
	}

	@Implementation
	protected void nativeOnTouchEvent(int action, float x, float y, int pointerId)
	{
		// Floats print with a decimal part, so x of 10 logs as 10.0.
		calls.add("nativeOnTouchEvent " + action + " " + x + " " + y + " " + pointerId);
	}

	@Implementation
	protected void nativePayCallback(int action, boolean success)
	{
		calls.add("nativePayCallback " + action + " " + success);
	}

	@Implementation
	protected void nativeOnPurchaseError(String productId, String receipt)
	{
		// Only productId is logged; the receipt is dropped, so tests cannot check it.
		calls.add("nativeOnPurchaseError " + productId);
	}

	@Implementation
	protected void nativeOnRated(int rate)
	{
		calls.add("nativeOnRated " + rate);
	}

	@Implementation
	protected void nativeContextLost()
	{
		calls.add("nativeContextLost");
	}

	@Implementation
	protected void nativeOnPauseMusic()
	{
		calls.add("nativeOnPauseMusic");
	}

	@Implementation
	protected void nativeOnRewardComplete()
	{
		calls.add("nativeOnRewardComplete");
	}

	@Implementation
	protected void nativeOnSponsorpayOffers(int result, String offers)
	{
		// Only the result code is logged, not the offers text.
		calls.add("nativeOnSponsorpayOffers " + result);
	}

	@Implementation
	protected void nativeOnSponsorpayFeatures(int result, String[] featues)
	{
		// The features array is not logged, only the result.
		calls.add("nativeOnSponsorpayFeatures " + result);
	}

	@Implementation
	protected void nativeOnSponsorpayCurrency(int result, String name, double amount, String currencyId)
	{
		// Name and currencyId are dropped; a double amount of 0 logs as 0.0.
		calls.add("nativeOnSponsorpayCurrency " + result + " " + amount);
	}
}
