/*
 * Drives GameView's platform calls: billing, outgoing intents, dialogs and offer requests. It
 * checks both the intents that Robolectric records and the engine callbacks that ShadowGameView
 * logs. Billing and offer answers come from the stub SDKs, so the expected results follow their
 * fixed replies.
 */
package com.welberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import egame.EgamePay;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class PlatformServicesTest extends LaunchedGame
{
	Intent started()
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void billingAnswersUnpaidUntilPaid()
	{
		view.PayWithNum(3);
		// setPaid changes static stub state that every test shares, so it is put back to false
		// right after the second call.
		EgamePay.setPaid(true);
		view.PayWithNum(3);
		EgamePay.setPaid(false);
		assertEquals(Arrays.asList("nativePayCallback 3 false", "nativePayCallback 3 true"), calls);
		assertFalse(view.RequestPurchase("gems"));
		view.EnableInAppPurchases();
		assertTrue(view.RequestPurchase("gems"));
		// The purchase error is the third entry because the two pay callbacks are still in the
		// log.
		assertEquals("nativeOnPurchaseError gems", calls.get(2));
	}

	@Test
	public void intentsGoOut()
	{
		view.ShowBrowser("http://example.com/", 0);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/", intent.getDataString());
		view.OpenEmailApp();
		intent = started();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto:news@example.com", intent.getDataString());
		view.OpenSendMessageWindow("Title", "Text");
		// The share intent comes wrapped in a chooser, so the real ACTION_SEND is read from its
		// EXTRA_INTENT.
		intent = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("Text", intent.getStringExtra(Intent.EXTRA_TEXT));
		view.ShowToRatingRequest(true);
		assertEquals("market://details?id=" + activity.getPackageName(), started().getDataString());
	}

	@Test
	public void dialogsAnswerTheEngine()
	{
		view.ChooseStarsNum();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Item index 2 comes back as rating 3: items count from zero and stars from one.
		assertEquals("nativeOnRated 3", calls.get(0));
		// With 1000 a choice dialog appears. Picking item 1 sets pay type 2, and the engine is
		// answered with that 2, not 1000, and unpaid.
		view.PayWithNum(1000);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2, activity.nPayType);
		assertEquals("nativePayCallback 2 false", calls.get(1));
		view.ShowToRatingRequest(false);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's listener runs through a posted message, so the main looper is idled before
		// the started intent is read.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + activity.getPackageName(), started().getDataString());
	}

	@Test
	public void offersAnswerTheEngine()
	{
		// The stub SDKs answer each request at once, so all four callbacks are logged before the
		// check, with result 0 and amount 0.0.
		view.RequestFlurryRewards(10);
		assertEquals(1, view.Sposorpay_RequestRewards("app", "user", "token", "requestor", "types"));
		assertEquals(1, view.Sposorpay_RequestCurrency("app", "user", "requestor"));
		assertEquals(1, view.Sposorpay_RequestFeatures("app", "user", "token"));
		assertEquals(Arrays.asList("nativeOnRewardComplete", "nativeOnSponsorpayOffers 0", "nativeOnSponsorpayCurrency 0 0.0", "nativeOnSponsorpayFeatures 0"), calls);
	}
}
