/*
 * Hosts the game by loading the native library and showing a layout with the GL game view, logo,
 * loading bar and a hidden text field. It forwards lifecycle, focus, key and text events to
 * GameView. The engine calls the public methods back from its own threads, so screen changes are
 * posted with runOnUiThread. Every call into a native* method, including from store, ad and offer
 * listeners, is wrapped in mGameView.Lock()/Unlock(). OnGLReady must set the texture compression
 * type before it calls StartNativeInit.
 */
package com.welberex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAds;
import com.openfeint.api.OpenFeint;
import com.sponsorpay.SponsorPay;
import com.welberex.treasuresofmontezuma3.egame.R;

import egame.EgamePay;

import java.io.File;

public class BaseGameActivity extends Activity implements GameView.GameViewCB
{
	/**
	 * Runs once when the class loads, before any native* call on GameView can be made; if the
	 * library is missing, loading fails here with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("game");
	}

	/**
	 * Milliseconds before afterLogos runs; GameViewTest checks that the logo is still shown at
	 * 2900 ms and gone at 3000 ms.
	 */
	private static final int LOGO_TIME = 3000;

	/** The PayWithNum item being paid for; GameView sets it before each request. */
	public int nPayType = 0;

	private GameView mGameView;
	private EditText mEditText;
	/**
	 * Set by showGameLayout and never cleared here.
	 */
	private boolean mGameViewShown = false;
	/**
	 * Gates RequestPurchase and RestorePurchase; it stays false until the engine calls
	 * EnableInAppPurchases.
	 */
	private boolean mPurchasesEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before anything asks AppData for the PackFilesManager, and MoviePlayerActivity
		// does ask.
		AppData.Init(this);
		setContentView(R.layout.game);
		mGameView = findViewById(R.id.game_view);
		// Passes this activity twice, once as the context and once as the GameViewCB callback.
		mGameView.Init(this, this);
		mEditText = findViewById(R.id.edit_text);
		mEditText.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void afterTextChanged(Editable s)
			{
				// Every edit sends the whole current text to GameView; GameViewTest expects the
				// text to reach the engine only on the next frame.
				mGameView.OnEditTextChanged(s.toString());
			}
		});
		// Posted without any condition, so afterLogos runs after LOGO_TIME whether or not native
		// init has finished.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				mGameView.afterLogos();
			}
		}, LOGO_TIME);
	}

	// The engine calls the screen methods from its own threads.
	private void showView(final int id, final boolean shown)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
				findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void requestShowGameView()
	{
		// Drops only the logo and leaves the loading screen as it is.
		showView(R.id.logo, false);
	}

	public void launchLoadingScreen()
	{
		showView(R.id.logo, false);
		showView(R.id.loading, true);
	}

	/**
	 * val is a fraction that the cast truncates, so 0.42 becomes 42 and 0.999 becomes 99.
	 */
	public void SetProgressValue(final double val)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				((ProgressBar) findViewById(R.id.progress)).setProgress((int) (val * 100));
			}
		});
	}

	/**
	 * Always hides the loading screen, but hides the logo only when asked; GameViewTest shows that
	 * StopLogos(false) leaves the logo visible.
	 */
	public void StopLogos(boolean hide_game_logo)
	{
		showView(R.id.loading, false);
		if (hide_game_logo)
			showView(R.id.logo, false);
	}

	public void showGameLayout()
	{
		mGameViewShown = true;
		showView(R.id.logo, false);
		showView(R.id.loading, false);
	}

	public boolean isGameViewShown()
	{
		return mGameViewShown;
	}

	public void showEditText()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The field has to be visible and focused before showSoftInput, so that the
				// keyboard has a target.
				mEditText.setVisibility(View.VISIBLE);
				mEditText.requestFocus();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);
			}
		});
	}

	public void hideEditText()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The keyboard is closed through the window token of mEditText.
				mEditText.setVisibility(View.GONE);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Picks a compression type by checking the extension string in a fixed order, and the first
	 * match wins. With both ETC1 and S3TC, as in GameViewTest's EXTENSIONS, the result is 4, and
	 * an empty string leaves 0. GameViewTest expects types 0 to 4 to select the packs data,
	 * data_etc, data_pvrtc, data_atc and data_dxt.
	 */
	public void OnGLReady(String glExtensions)
	{
		int type = 0;
		// PVRTC is checked first, so a device that has both PVRTC and ETC1 gets type 2.
		if (glExtensions.contains("GL_IMG_texture_compression_pvrtc"))
			type = 2;
		else if (glExtensions.contains("GL_AMD_compressed_ATC_texture") || glExtensions.contains("GL_ATI_texture_compression_atitc"))
			type = 3;
		else if (glExtensions.contains("GL_EXT_texture_compression_s3tc"))
			type = 4;
		else if (glExtensions.contains("GL_OES_compressed_ETC1_RGB8_texture"))
			type = 1;
		// Must be set before StartNativeInit; the test sees it as the nativeInit argument right
		// after the platform type.
		mGameView.setTextureCompressionType(type);
		mGameView.StartNativeInit();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mGameView.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mGameView.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGameView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGameView.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mGameView.onFocusChanged(hasFocus);
		// Music follows focus: losing focus queues GTT_PauseMusic and gaining it queues
		// GTT_ResumeMusic, both run on the GL thread.
		mGameView.AddGlThreadTask(hasFocus ? GameView.GlThreadTasks.GTT_ResumeMusic : GameView.GlThreadTasks.GTT_PauseMusic);
	}

	@Override
	protected void onDestroy()
	{
		// Skipped when the engine never came up, since then there is nothing native to tear down.
		if (mGameView.IsNativeInited())
		{
			mGameView.Lock();
			mGameView.nativeOnDestroy();
			mGameView.Unlock();
		}
		super.onDestroy();
	}

	// The soft keyboard sends key events; all but the volume keys go to the engine once it runs.
	private boolean sendKeyToEngine(int keyCode, KeyEvent event)
	{
		// Returning false for the volume keys, and for every key before native init, leaves them
		// to super and so to the system.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || !mGameView.IsNativeInited())
			return false;
		mGameView.Lock();
		// Passes the action, the key code and the Unicode character; for an A key release
		// GameViewTest expects 1 29 97.
		mGameView.nativeOnKeyEvent(event.getAction(), keyCode, event.getUnicodeChar());
		mGameView.Unlock();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Because of the short-circuit, super.onKeyDown runs only when the engine did not take the
		// key.
		return sendKeyToEngine(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return sendKeyToEngine(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	public String GetUniqueId()
	{
		// GameViewTest expects this ANDROID_ID value among the nativeInit arguments.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public boolean IsAmazonVersion()
	{
		return false;
	}

	public void terminateGame()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				finish();
			}
		});
	}

	/**
	 * Static, so any Context can call it; FLAG_ACTIVITY_NEW_TASK is required when that context is
	 * not an activity.
	 */
	public static void InstallExternalApk(Context context, File apk)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void ShowBrowser(String url, int windowType)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void showNewsSubscriber()
	{
		// The address and the subject both come from string resources.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.news_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.news_subject));
		startActivity(intent);
	}

	public void OpenSendMessageWindow(String title, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser makes the user pick a sharing app each time and is titled with title.
		startActivity(Intent.createChooser(intent, title));
	}

	private void openStorePage()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	/**
	 * directly skips the question dialog; otherwise the store opens only when the user taps the
	 * rate button, and the later button just closes the dialog.
	 */
	public void showRateMyApp(boolean directly)
	{
		if (directly)
		{
			openStorePage();
			return;
		}
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(BaseGameActivity.this).setMessage(R.string.rate_question).setPositiveButton(R.string.rate, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						openStorePage();
					}
				}).setNegativeButton(R.string.later, null).show();
			}
		});
	}

	/**
	 * items is an array resource id, and the listener receives the zero-based index of the tapped
	 * entry.
	 */
	private void showChoice(final int items, final DialogInterface.OnClickListener listener)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(BaseGameActivity.this).setItems(items, listener).show();
			}
		});
	}

	public void ChooseStarsNum()
	{
		showChoice(R.array.stars, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				mGameView.Lock();
				// which is zero-based, so the first entry reports 1 star.
				mGameView.nativeOnRated(which + 1);
				mGameView.Unlock();
			}
		});
	}

	public void ActiveTreasury()
	{
		showChoice(R.array.treasuries, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The same shift applies here: the first treasury entry asks GameView for item 1.
				mGameView.PayWithNum(which + 1);
			}
		});
	}

	public void PayWithNum(String toolAlias, String toolName, int price)
	{
		// Copied now, so the callback reports the item this request was made for even if nPayType
		// changes before the result arrives.
		final int payType = nPayType;
		EgamePay.pay(toolAlias, toolName, price, new EgamePay.Listener()
		{
			public void onResult(boolean paid)
			{
				mGameView.Lock();
				mGameView.nativePayCallback(payType, paid);
				mGameView.Unlock();
			}
		});
	}

	public void EnableInAppPurchases()
	{
		mPurchasesEnabled = true;
	}

	/**
	 * Returns false without contacting the store when purchases are off; true means only that the
	 * request went out, and the outcome arrives through the listener.
	 */
	public boolean RequestPurchase(final String productId)
	{
		if (!mPurchasesEnabled)
			return false;
		mGameView.Lock();
		// The name lookup goes into the engine, so it is locked just like the native calls.
		String name = mGameView.GetPurchaseNameById(productId);
		mGameView.Unlock();
		// The engine names no price for these products.
		EgamePay.pay(productId, name, 0, new EgamePay.Listener()
		{
			public void onResult(boolean paid)
			{
				mGameView.Lock();
				if (paid)
					mGameView.nativeOnPurchase(0, productId, 0, "");
				else
					mGameView.nativeOnPurchaseError(productId, "");
				mGameView.Unlock();
			}
		});
		return true;
	}

	public boolean RestorePurchase()
	{
		if (!mPurchasesEnabled)
			return false;
		EgamePay.restore(new EgamePay.Listener()
		{
			public void onResult(boolean restored)
			{
				mGameView.Lock();
				// Reports 0 when restored and 1 otherwise.
				mGameView.nativeOnRestoreTransactionResponse(restored ? 0 : 1);
				mGameView.Unlock();
			}
		});
		return true;
	}

	public void ShowFlurryOffers(String placement)
	{
		FlurryAds.show("offers", placement);
	}

	public void showInterstitial(String location)
	{
		FlurryAds.show("interstitial", location);
	}

	public void GameFeedShow()
	{
		FlurryAds.show("game feed", null);
	}

	public void GameFeedHide()
	{
		FlurryAds.show("no game feed", null);
	}

	/**
	 * Reports each amount in order and then nativeOnRewardComplete once, all under one lock, so
	 * the engine sees the whole batch together; an empty array still sends the completion.
	 */
	public void RequestRewards(final GameView view, long value)
	{
		FlurryAds.requestRewards(new FlurryAds.RewardListener()
		{
			public void onRewards(long[] amounts)
			{
				view.Lock();
				for (long amount : amounts)
					view.nativeOnReward(amount);
				view.nativeOnRewardComplete();
				view.Unlock();
			}
		});
	}

	public void ShowSponsorPayOfferwall(String appId, String userId, String token, String offerTypes)
	{
		SponsorPay.showWall(appId, userId, "offers " + offerTypes);
	}

	public void ShowSponsorPayFeatureUnlockWall(String appId, String userId, String token, String requestorCustom, String featureId, String currencyName)
	{
		SponsorPay.showWall(appId, userId, "feature " + featureId);
	}

	public int SponsorPayCallRewarder(String appId, String userId, String token, String requestor, String offerTypes)
	{
		SponsorPay.requestOffers(appId, userId, token, requestor, offerTypes, new SponsorPay.OffersListener()
		{
			public void onOffers(int result, String offers)
			{
				mGameView.Lock();
				mGameView.nativeOnSponsorpayOffers(result, offers);
				mGameView.Unlock();
			}
		});
		// Returns 1 at once, and the offers arrive later through nativeOnSponsorpayOffers.
		return 1;
	}

	public int SponsorPayGetCurrency(String appId, String userId, String requestor)
	{
		SponsorPay.requestCurrency(appId, userId, requestor, new SponsorPay.CurrencyListener()
		{
			public void onCurrency(int result, String name, double amount, String currencyId)
			{
				mGameView.Lock();
				mGameView.nativeOnSponsorpayCurrency(result, name, amount, currencyId);
				mGameView.Unlock();
			}
		});
		// Returns 1 at once, and the currency arrives later through nativeOnSponsorpayCurrency.
		return 1;
	}

	public int SponsorPayRequestFeatureUnlockStatus(String appId, String userId, String token)
	{
		SponsorPay.requestFeatures(appId, userId, token, new SponsorPay.FeaturesListener()
		{
			public void onFeatures(int result, String[] features)
			{
				mGameView.Lock();
				mGameView.nativeOnSponsorpayFeatures(result, features);
				mGameView.Unlock();
			}
		});
		// Returns 1 at once, and the feature list arrives later through
		// nativeOnSponsorpayFeatures.
		return 1;
	}

	public void EnableOpenFeint()
	{
		OpenFeint.initialize();
	}

	public void UserLogout()
	{
		OpenFeint.logoutUser();
	}
}
