// Stand-in for the SponsorPay offer wall SDK, which can't be had here: it opens no wall and
// answers every request at once with nothing earned.
package com.sponsorpay;

import android.util.Log;

public class SponsorPay
{
	public static final int RESULT_OK = 0;

	public static interface OffersListener
	{
		public void onOffers(int result, String offers);
	}

	public static interface CurrencyListener
	{
		public void onCurrency(int result, String name, double amount, String currencyId);
	}

	public static interface FeaturesListener
	{
		public void onFeatures(int result, String[] features);
	}

	public static void showWall(String appId, String userId, String wall)
	{
		Log.d("SponsorPay", "no wall to show: " + wall + " for " + appId + "/" + userId);
	}

	/**
	 * All IDs, the token and offerTypes are ignored here, unlike SponsorPay, which sends them with
	 * a server request to identify the app and user.
	 */
	public static void requestOffers(String appId, String userId, String token, String requestor, String offerTypes, OffersListener listener)
	{
		listener.onOffers(RESULT_OK, "");
	}

	public static void requestCurrency(String appId, String userId, String requestor, CurrencyListener listener)
	{
		listener.onCurrency(RESULT_OK, "", 0, "");
	}

	public static void requestFeatures(String appId, String userId, String token, FeaturesListener listener)
	{
		listener.onFeatures(RESULT_OK, new String[0]);
	}
}
