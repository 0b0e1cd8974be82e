/*
 * Hosts a native game engine inside an OpenGL ES 2.0 surface, drives it from the renderer's frame
 * callbacks, and gives the native code Java services such as text images, payments, movies and the
 * soft keyboard, most of them passed on to BaseGameActivity. Init must run first, since nearly
 * every method reads the activity or callback it stores. The first surface creation records the GL
 * extension string and reports it through GameViewCB. StartNativeInit runs nativeInit on a
 * background thread, and after it finishes renderGame on the GL thread sets up GL, replays the
 * cached surface size, and then runs one queued task, pending edit text and an update or stand-by
 * step each frame. Lifecycle, focus, resize and frame calls reach native code only after init has
 * ended, and each holds mRendererLock while it does.
 */
package com.welberex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welberex.mediaplayer.MoviePlayerActivity;
import com.welberex.mediaplayer.MoviesSubtitleItem;
import com.welberex.pack.ResFileReader;
import com.welberex.treasuresofmontezuma3.egame.R;
import com.appsflyer.AppsFlyerLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class GameView extends GLSurfaceView
{
	private static final String TAG = GameView.class.getSimpleName();

	/**
	 * Set by Init. Nearly every bridge method below reads it without a null check, so Init must
	 * come before them.
	 */
	private BaseGameActivity mActivity = null;
	/**
	 * Told the GL extension string when the surface is first created, while GL is not yet
	 * initialised.
	 */
	private GameViewCB m_cb;

	/**
	 * Serialises calls into the native engine across the UI thread, the GL thread and the init
	 * thread. Lock and Unlock expose it to outside code.
	 */
	private ReentrantLock mRendererLock = new ReentrantLock();
	/**
	 * Becomes true once nativeInitGL has run. It separates the first surface creation from a
	 * surface recreated after context loss, and it picks between the two branches of renderGame
	 * and resizeGame.
	 */
	private AtomicBoolean mGLInited = new AtomicBoolean(false);
	/**
	 * Switched with compareAndSet, so the body of StartNativeInit runs at most once.
	 */
	private AtomicBoolean mNativeInitStarted = new AtomicBoolean(false);
	/**
	 * Set only after nativeInit returns and the renderer lock is released. Until then, lifecycle
	 * calls and GL init skip native code.
	 */
	private AtomicBoolean mNativeInitEnded = new AtomicBoolean(false);
	/**
	 * Set true when a movie activity is launched and cleared in onResume, so it reads true from
	 * the launch until this view resumes.
	 */
	private boolean mPlayingMovie = false;

	/**
	 * The config, width and height are cached from surface callbacks that arrive before GL is
	 * initialised. renderGame replays them once native init has ended.
	 */
	private EGLConfig mGLConfig = null;
	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * Set by ShowSoftKeyboard. It decides whether an input method may connect to this view.
	 */
	private boolean m_keyboardShowed = false;

	public static interface GameViewCB
	{
		public void OnGLReady(String glExtensions);
	}

	/**
	 * Chosen through setTextureCompressionType and passed to nativeInit. Values 1 to 4 index
	 * dataPackSuffix with a minus-one offset in getDataPackName.
	 */
	private int textureCompressionType = 0;
	private static String[] dataPackSuffix =
	{
			"etc", "pvrtc", "atc", "dxt"
	};
	/**
	 * Read once, on the first surface creation. If StartNativeInit runs before any surface exists,
	 * nativeInit receives null here.
	 */
	private String m_glExtensionsString = null;

	/**
	 * Newest text from OnEditTextChanged, guarded by mEditLock. The GL thread consumes it and
	 * resets it to null, so only the latest value is delivered each frame.
	 */
	private String mEditString = null;
	private ReentrantLock mEditLock = new ReentrantLock();

	@SuppressLint("NewApi")
	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setEGLContextFactory(new ContextFactory());
		setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 16, 0));

		setRenderer(new GameRenderer(this));
		// In continuous mode renderGame runs every frame, which is also what drains the task queue
		// and retries GL init.
		setRenderMode(RENDERMODE_CONTINUOUSLY);

		// From API 11 the context is kept across pause. On older devices it may be lost, and
		// glSurfaceCreated then takes its restore path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setPreserveEGLContextOnPause(true);
		}
	}

	/**
	 * Loops until eglGetError reports EGL_SUCCESS, logging each pending error in hex, so errors
	 * from earlier calls are also drained.
	 */
	private static void checkEglError(String prompt, EGL10 egl)
	{
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
		{
			Log.e("gameview", String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	private static class ContextFactory implements GLSurfaceView.EGLContextFactory
	{
		/**
		 * Attribute key paired with the value 2 in the list below, to request a version 2 client
		 * context.
		 */
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
		{
			Log.w("gameview", "creating OpenGL ES 2.0 context");
			checkEglError("Before eglCreateContext", egl);
			// EGL attribute lists are key/value pairs ended by EGL_NONE.
			int[] attrib_list =
			{
					EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE
			};
			EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("After eglCreateContext", egl);
			return context;
		}

		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
		{
			egl.eglDestroyContext(display, context);
		}
	}
	
	/**
	 * Lays the text out in a TextView, draws it into an ARGB_8888 bitmap with a transparent
	 * background, and returns the bitmap as PNG bytes. The measured view size becomes the image
	 * size.
	 */
	public byte[] GetImageFromText(String szText, String szFontName, int iFontSize, int iHAlign, boolean bLineBreak,  int iWidth, int iHeight, String szColorARGB)
	{	
		if(szText.equals("")) szText = " ";
		 	
		TextView t = new TextView(mActivity);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFontSize);
			
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException otherwise. That exception is not caught here and reaches the
		// caller.
		int color = Color.parseColor(szColorARGB);
		t.setTextColor(color);
		t.setBackgroundColor(Color.TRANSPARENT);
			
		boolean hasFont = false;
		try
		{
			// The font is looked up as assets/fonts/<szFontName>.ttf. If listing the folder fails,
			// hasFont stays false and the default typeface is used.
			hasFont = Arrays.asList(mActivity.getAssets().list("fonts")).contains(szFontName+".ttf");
		} 
		catch (IOException e )
		{}
			
		if(hasFont)
		{
			Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/" + szFontName + ".ttf");
			Log.v("image text", "typeface created: " + szFontName);
			t.setTypeface(tf, Typeface.NORMAL);
		}
		else
		{
			Log.v("image text", "typeface not created: " + szFontName);
		}
			
		t.setText(szText);
			
		t.setMaxWidth(iWidth);
		// When bLineBreak is true, the text is held to one line and cut with an ellipsis at the
		// end once it passes the maximum width.
		if(bLineBreak)
		{
			t.setSingleLine();
			t.setEllipsize(TextUtils.TruncateAt.END);
		}
			
		t.measure(iWidth, iHeight);
			 	    	
		int W = t.getMeasuredWidth();
		int H = t.getMeasuredHeight();
			
	    Bitmap bm = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(bm);
			
	    // The view must be laid out at its measured bounds before draw, or it would draw into the
	    // canvas with no size.
	    t.layout(0, 0, W, H);
		t.draw(c);
			
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. Alpha is kept, so the
		// transparent background survives.
		bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	void Init(BaseGameActivity context, GameViewCB cb)
	{
		mActivity = context;
		m_cb = cb;
	}

	/**
	 * The compareAndSet lets only the first caller through, even under concurrent calls. The
	 * onStart call here forwards nothing, because mNativeInitEnded is still false at this point.
	 */
	public void StartNativeInit()
	{
		if (mNativeInitStarted.compareAndSet(false, true))
		{
			onStart();

			final File filesDir = mActivity.getFilesDir();
			// With no files directory, native init never starts. mNativeInitStarted stays true, so
			// later calls do not retry either.
			if (filesDir == null)
			{
				Log.e("GameView", "Can't getFilesDir(), maybe SD Card problem");
			}
			else
			{
				// For example, a files dir of /data/x/files gives /data/x/files/<app_name> as
				// dataDir and /data/x/files/<app_name>/user for user data.
				String dataDir = filesDir.getPath();
				dataDir = dataDir + "/";
				dataDir = dataDir + mActivity.getResources().getString(R.string.app_name);
				final String userDataDir = dataDir + "/user";

				File userDataDirFile = new File(userDataDir, "");
				// mkdirs on the user folder also creates dataDir, so the second mkdirs finds it
				// already in place.
				userDataDirFile.mkdirs();

				File allDataDirFile = new File(dataDir, "");
				allDataDirFile.mkdirs();

				final String[] supportedFeatures = SupportedFeaturesHelper.getSupportedFeatures();

				// nativeInit runs off the UI thread while holding the renderer lock, so frames and
				// lifecycle calls that need the lock wait. mNativeInitEnded is set only after
				// unlock, and renderGame then starts GL init.
				Thread thread = new Thread()
				{
					public void run()
					{
						mRendererLock.lock();
						nativeInit(AppData.GetPackFilesManager().GetSupportedLanguage(), AppData.GetPackFilesManager().GetDataFolder(), userDataDir, AppData.GetPackFilesManager().GetPlatformType(),
								textureCompressionType, m_glExtensionsString, mActivity.GetUniqueId(), supportedFeatures);
						mRendererLock.unlock();
						mNativeInitEnded.set(true);
					}
				};
				thread.start();
			}
		}
	}

	/**
	 * The lock is reentrant, so each Lock needs one matching Unlock on the same thread.
	 */
	public void Lock()
	{
		mRendererLock.lock();
	}

	public void Unlock()
	{
		mRendererLock.unlock();
	}

	/**
	 * Returns status of native engine initialization.
	 * 
	 * @return true if native engine initialized
	 */
	public boolean IsNativeInited()
	{
		return mNativeInitEnded.get();
	}

	public void StopLogos(boolean hide_game_logo)
	{
		mActivity.StopLogos(hide_game_logo);
	}
	
	public void SetProgressValue(double val)
	{
		mActivity.SetProgressValue(val);
	}

	/**
	 * Shows the news subscriber.
	 */
	public void OpenEmailApp()
	{
		try
		{
			mActivity.showNewsSubscriber();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void ShowBrowser(String strURL,int windowType)
	{
		try
		{
			mActivity.ShowBrowser(strURL, windowType);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public boolean CopyToClipboard(String text)
	{
		Log.w(TAG, "CopyToClipboard(String text): Method implementation is empty.");
		return false;
	}

	public void EnableInAppPurchases()
	{
		mActivity.EnableInAppPurchases();
	}

	public boolean RequestPurchase(String strPurchaseId)
	{
		Log.d("Purchase", "RequestPurchase:" + strPurchaseId);

		return mActivity.RequestPurchase(strPurchaseId);
	}

	public boolean RestorePurchase()
	{
		Log.d("Purchase", "RestorePurchase:");

		return mActivity.RestorePurchase();
	}

	/**
	 * Like the other lifecycle hooks below, it is a no-op until native init has ended, and it
	 * calls native code only while holding the renderer lock.
	 */
	public void onStart()
	{
		if (mNativeInitEnded.get())
		{
			mRendererLock.lock();
			nativeOnStart();
			mRendererLock.unlock();
		}
	}

	public void onStop()
	{
		if (mNativeInitEnded.get())
		{
			mRendererLock.lock();
			nativeOnStop();
			mRendererLock.unlock();
		}
	}

	public void onPause()
	{
		// super.onPause pauses the GL thread before the engine is told to pause.
		super.onPause();
		if (mNativeInitEnded.get())
		{
			mRendererLock.lock();
			nativeOnPause();
			mRendererLock.unlock();
		}
	}

	public void onResume()
	{
		super.onResume();
		// Reaching resume means any launched movie activity has returned, so the playing flag is
		// cleared here.
		mPlayingMovie = false;
		if (mNativeInitEnded.get())
		{
			mRendererLock.lock();
			nativeOnResume();
			mRendererLock.unlock();
		}
	}

	public void onFocusChanged(boolean hasFocus)
	{
		if (mNativeInitEnded.get())
		{
			mRendererLock.lock();
			nativeOnFocusChanged(hasFocus);
			mRendererLock.unlock();
		}
	}

	public String getDataPackName(String packName)
	{
		// Type 1 gives "pack_etc", 2 gives "pack_pvrtc", 3 gives "pack_atc" and 4 gives
		// "pack_dxt". Zero, negative values and 5 or above return the name unchanged.
		return textureCompressionType <= dataPackSuffix.length && textureCompressionType > 0 ? packName + '_' + dataPackSuffix[textureCompressionType - 1] : packName;
	}

	public void setTextureCompressionType(int type)
	{
		textureCompressionType = type;
	}

	/**
	 * Before GL is initialised the activity is asked to show the game view. After that it goes
	 * straight to the loading screen.
	 */
	public void afterLogos()
	{
		if (!mGLInited.get())
		{
			mActivity.requestShowGameView();
		}
		else
		{
			mActivity.launchLoadingScreen();
		}
	}

	/**
	 * The config argument is not used. Until native init has ended this does nothing and mGLInited
	 * stays false, so renderGame calls it again on the next frame.
	 */
	public void initOpenGL(EGLConfig config)
	{
		if (mNativeInitEnded.get())
		{
			mRendererLock.lock();
			Log.w("GameView", "EGL INIT");
			nativeInitGL();
			mGLInited.set(true);
			mRendererLock.unlock();
		}
	}

	/**
	 * Posted to the UI thread, since native callbacks arrive on other threads.
	 */
	public void showGameLayout()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mActivity.showGameLayout();
			}
		});
	}

	/**
	 * Runs on the GL thread every frame. Before GL is initialised it retries initOpenGL and then
	 * replays the cached size, which reaches nativeResize only if init just succeeded. For
	 * example, a 1280x720 surface reported before native init ends is stored and forwarded on the
	 * first frame after it ends.
	 */
	public void renderGame()
	{
		if (!mGLInited.get())
		{
			initOpenGL(mGLConfig);
			resizeGame(mWidth, mHeight);
		}
		else
		{
			// At most one queued task runs per frame, before the frame's update.
			ExecuteGlThreadTask();
			mRendererLock.lock();
			
			// The edit lock is taken inside the renderer lock. OnEditTextChanged takes only the
			// edit lock, so the UI thread never waits on the renderer lock to deliver text.
			mEditLock.lock();
			if(mEditString != null) 
			{
				nativeOnTextEdited(mEditString);
				mEditString = null;
			}
			mEditLock.unlock();
						
			// Without window focus the engine gets nativeStandBy instead of a normal update.
			if (mActivity.hasWindowFocus())
				nativeUpdate();
			else
				nativeStandBy();
			mRendererLock.unlock();
		}
	}

	/**
	 * Called from the renderer when a surface is created.
	 */
	public void glSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if (m_glExtensionsString == null)
		{
			m_glExtensionsString = gl.glGetString(GL10.GL_EXTENSIONS);
		}
		// With GL already initialised, this surface replaces a lost context. The restore task goes
		// to the front of the queue, so the next frame runs it ahead of any pending music tasks.
		if (mGLInited.get())
		{
			AddGlThreadTask(GlThreadTasks.GTT_OnContextRestored, true);
			requestRender();
		}
		else
		{
			mGLConfig = config;
			m_cb.OnGLReady(m_glExtensionsString);
		}
	}

	/**
	 * Reached from the GTT_OnContextRestored task on the GL thread, so native code reloads its GL
	 * resources there.
	 */
	public void onContextLost()
	{
		nativeContextLost();
	}

	/**
	 * Before GL init the size is only stored for renderGame. Afterwards the native engine gets the
	 * real size plus the platform resource size from the pack manager.
	 */
	public void resizeGame(int width, int height)
	{
		if (!mGLInited.get())
		{
			mWidth = width;
			mHeight = height;
		}
		else
		{
			mRendererLock.lock();
			Log.w("GameView", "EGL RESIZE " + width + ":" + height);
			Point resSize = AppData.GetPackFilesManager().GetPlatformResourceSize();
			nativeResize(width, height, resSize.x, resSize.y);
			mRendererLock.unlock();
		}
	}

	enum GlThreadTasks {
		GTT_NONE,
		GTT_ResumeMusic,
		GTT_PauseMusic,
		GTT_OnContextRestored,
	};
	
	/**
	 * A copy-on-write list, because tasks are added from other threads while the GL thread reads
	 * and removes them.
	 */
	List<GlThreadTasks> m_aGlThreadTasks = new CopyOnWriteArrayList<GlThreadTasks>();
	void AddGlThreadTask(GlThreadTasks task)
	{
		AddGlThreadTask(task, false);
	}
	/**
	 * bToBegin puts the task at the head, so it is the next one run.
	 */
	void AddGlThreadTask(GlThreadTasks task, boolean bToBegin)
	{
		Log.d(TAG, "qqq: AddGlThreadTask " + task);
		if (bToBegin) m_aGlThreadTasks.add(0, task);
		else m_aGlThreadTasks.add(task);
	}
	/**
	 * Returns GTT_NONE for an empty queue. For example, the queue [PauseMusic, ResumeMusic,
	 * PauseMusic] yields PauseMusic and leaves [ResumeMusic].
	 */
	GlThreadTasks GetGlThreadTask()
	{
		GlThreadTasks ret = GlThreadTasks.GTT_NONE;
		if (!m_aGlThreadTasks.isEmpty())
		{
			ret = m_aGlThreadTasks.get(0);
			m_aGlThreadTasks.remove(0);
			Log.d(TAG, "qqq: GetGlThreadTask " + ret);
			// drop queued duplicates of the same task
			while (m_aGlThreadTasks.remove(ret));
		}
		return ret;
	}
	/**
	 * GTT_NONE matches no case and does nothing.
	 */
	void ExecuteGlThreadTask()
	{
		GlThreadTasks task = GetGlThreadTask();
		switch (task)
		{
		case GTT_ResumeMusic:
			nativeOnResumeMusic();
			break;
		case GTT_PauseMusic:
			nativeOnPauseMusic();
			break;
		case GTT_OnContextRestored:
			onContextLost();
			break;
		}
	}
	
	/**
	 * Home is consumed. Back goes to the native engine and returns true, so default back handling
	 * does not run. Every other key gets the standard handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_HOME:
			// consumed without action
			break;
		case KeyEvent.KEYCODE_BACK:
			nativeOnKeyEvent(event.getAction(), event.getKeyCode(), event.getUnicodeChar());
			break;
		default:
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean res = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			nativeOnKeyEvent(event.getAction(), event.getKeyCode(), event.getUnicodeChar());
			break;
		default:
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean res = true;
		int action = event.getAction();
		// Masking drops the pointer-index bits. For example, 0x0105 becomes 0x05, which is
		// ACTION_POINTER_DOWN.
		int event_action = action & MotionEvent.ACTION_MASK;
		switch (event_action)
		{
		case MotionEvent.ACTION_DOWN:
			// The first touch always comes from pointer index 0.
			nativeOnTouchEvent(MotionEvent.ACTION_DOWN, event.getX(), event.getY(), event.getPointerId(0));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pointer index comes from the action bits. For action 0x0105, (0x0105 & 0xff00) >> 8
			// gives index 1. That pointer's coordinates and id are passed, as in ACTION_MOVE.
			int down_pointer_index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			nativeOnTouchEvent(MotionEvent.ACTION_DOWN, event.getX(down_pointer_index), event.getY(down_pointer_index), event.getPointerId(down_pointer_index));
			break;
		// Cancel is treated like a final up: pointer 0 is released and all native touch tracks are
		// cleared, so no pointer stays pressed.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			nativeOnTouchEvent(MotionEvent.ACTION_UP, event.getX(), event.getY(), event.getPointerId(0));
			nativeClearTouchTracks();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int up_pointer_index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			nativeOnTouchEvent(MotionEvent.ACTION_UP, event.getX(up_pointer_index), event.getY(up_pointer_index), event.getPointerId(up_pointer_index));
			break;
		// A move event carries every active pointer, so each one is reported with its own id.
		case MotionEvent.ACTION_MOVE:
			int pointerCount = event.getPointerCount();
			for (int i = 0; i < pointerCount; i++)
			{
				nativeOnTouchEvent(MotionEvent.ACTION_MOVE, event.getX(i), event.getY(i), event.getPointerId(i));
			}
			break;
		// Unhandled actions return false, leaving the event to other handlers.
		default:
			res = false;
		}
		return res;
	}

	public void showEditText()
	{
		mActivity.showEditText();
	}

	public void hideEditText()
	{
		mActivity.hideEditText();
	}

	public boolean isGameViewShown()
	{
		return mActivity.isGameViewShown();
	}

	public int getScreenDPI()
	{
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	/**
	 * Implemented in the native library. Within this class, most of these calls are made while
	 * holding mRendererLock.
	 */
	private native void nativeInit(String supportedLanguage, String szDataFolder, String szUserDataDir, int platformType, int textureCompressionType, String glExtensions, String szUniqueID,
			String[] supportedFeatures);

	private native void nativeClearTouchTracks();

	// Native methods
	public native int nativeOnDestroy();

	private native int nativeOnPause();

	private native int nativeOnResume();

	public native int nativeOnFocusChanged(boolean hasFocus);

	private native void nativeInitGL();

	public native void nativeOnKeyEvent(int action, int code, int unicode);

	private native void nativeContextLost();

	private native void nativeOnTextEdited(String editString);
	
	private native void nativeStandBy();
	
	private native void nativeUpdate();

	private native void nativeOnTouchEvent(int action, float x, float y, int pointerId);

	private native int nativeResize(int w, int h, int iResW, int iResH);

	public native void nativeOnRewardComplete();

	public native void nativeOnReward(long reward);

	public native String nativeGetProfileName();

	public native void nativeOnSubmitHighscore(int leaderboardId, String score, boolean status);

	public native void nativeOnSubmitAchievement(String szDescription, boolean status);

	public native int nativeOnRetrieveScore(double[] result);

	public native void nativeOnStart();

	public native void nativeOnStop();

	public native void nativePayCallback(int action, boolean success);

	public native void nativeOnRated(int rate);

	public native void nativeOnFacebookActionCompleted(Bundle result);

	public native void nativeOnPauseMusic();

	public native void nativeOnResumeMusic();

	public native int nativeOnGlobalTimestamp(long timestamp);

	public native void nativeOnRestoreTransactionResponse(int response);

	public native void nativeOnPurchaseError(String productId, String receipt);

	public native void nativeOnPurchase(int response, String productId, int displayPriceMicros, String currency);

	public native String nativeGetPurchaseNameById(String productId);

	public native void nativeOnSponsorpayOffers(int result, String offers);

	public native void nativeOnSponsorpayFeatures(int result, String[] featues);

	public native void nativeOnSponsorpayCurrency(int result, String name, double amount, String currencyId);

	public native void nativeOnMoreGamesDataReceived();
	
	
	public void ShowToRatingRequest(boolean directly)
	{
		try
		{
			mActivity.showRateMyApp(directly);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void GameFeedHide()
	{
		try
		{
			mActivity.GameFeedHide();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void GameFeedShow()
	{
		try
		{
			mActivity.GameFeedShow();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void EnableGameCenterAPI(int api)
	{
		try
		{
			if (!mActivity.IsAmazonVersion())
			{
				switch (api)
				{
				case 0:
					mActivity.EnableOpenFeint();
					break;
				case 1:
					mActivity.EnableOpenFeint();
					break;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	/**
	 * 1000 triggers the activity's treasury activation and matches no case below. Values 1 to 8
	 * set nPayType and start a payment with an item code, a label and an amount. Anything else
	 * does nothing, and any exception is only logged.
	 */
	public void PayWithNum(int nNum)
	{
		try
		{
			if (nNum == 1000)
			{
				mActivity.ActiveTreasury();
			}

			// pay with different number 1 - 8
			switch (nNum)
			{
			case 1:
				mActivity.nPayType = 1;
				mActivity.PayWithNum("TOOL1", "激活单个宝库", 60);
				break;
			case 2:
				mActivity.nPayType = 2;
				mActivity.PayWithNum("TOOL2", "激活全部宝库", 200);
				break;
			case 3:
				mActivity.nPayType = 3;
				mActivity.PayWithNum("TOOL3", "解锁加倍奖励", 60);
				break;
			case 4:
				mActivity.nPayType = 4;
				mActivity.PayWithNum("TOOL4", "解锁爆破奖励", 60);
				break;
			case 5:
				mActivity.nPayType = 5;
				mActivity.PayWithNum("TOOL5", "解锁分数奖励", 60);
				break;
			case 6:
				mActivity.nPayType = 6;
				mActivity.PayWithNum("TOOL6", "解锁闪电奖励", 60);
				break;
			case 7:
				mActivity.nPayType = 7;
				mActivity.PayWithNum("TOOL7", "解锁橙色神像", 180);
				break;
			case 8:
				mActivity.nPayType = 8;
				mActivity.PayWithNum("TOOL8", "解锁紫色神像", 180);
				break;
			default:
				break;
			};
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}
	
	public void UserLogout()
	{
		try
		{
			mActivity.UserLogout();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}
	
	public void ChooseStarsNum()
	{
		try
		{
			mActivity.ChooseStarsNum();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void ShowDashboard(int api, int winID)
	{
		try
		{
			if (!mActivity.IsAmazonVersion())
			{
				switch (api)
				{
				case 0:
					break;
				case 1:
					break;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void SubmitAchievement(int api, String achievemetId)
	{
		try
		{
			if (!mActivity.IsAmazonVersion())
			{
				switch (api)
				{
				case 0:
					break;
				case 1:
					break;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void SubmitHighscore(int api, int scoreId, String strScore)
	{
		try
		{
			if (!mActivity.IsAmazonVersion())
			{
				switch (api)
				{
				case 0:
					break;
				case 1:
					break;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void RetrieveScore(int api, int scoreId, int nScore)
	{
	}
	
	/**
	 * Only the newest value survives. For example, "ab" then "abc" before the next frame delivers
	 * just "abc".
	 */
	public void OnEditTextChanged(String s)
	{
	    mEditLock.lock();
	    mEditString = s;
	    mEditLock.unlock();
	}
	
	public void ShowAarkiOffers(int nFreeOfferOnly)
	{
	}

	public void RequestAarkiRewards(int nFreeOfferOnly)
	{
	}

	public void ShowFlurryOffers(String strPlacementName)
	{
		try
		{
			mActivity.ShowFlurryOffers(strPlacementName);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	private FlurryRewardAPI flurryRewardAPI;

	public void EnableFlurryRewardAPI()
	{
	}

	public void RequestFlurryRewards(long value)
	{
		try
		{
			mActivity.RequestRewards(this, value);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		};
	}

	public void InstallExternalApk(File apk)
	{
		mActivity.InstallExternalApk(mActivity, apk);
	}

	public String GetPurchaseNameById(String strProductId)
	{
		return nativeGetPurchaseNameById(strProductId);
	}

	public void RequestGlobalTimestamp(String strNtpServerName)
	{
	}

	/**
	 * Extracts the resource strResId from the wallpaper pack into <dataFolder>/<strResId>.apk,
	 * logs whether the file can be read and written, and hands it to the activity's APK install.
	 * It returns early if the pack cannot be opened or has no descriptor.
	 */
	public void UnpackAndInstallWallpaper(String strResId)
	{
		String strDataFolder = AppData.GetPackFilesManager().GetDataFolder();
		AssetFileDescriptor assetsFd = null;
		try
		{
			assetsFd = AppData.GetPackFilesManager().GetAssetFileDescriptor("dataWallpapers.afgpack", null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		if (assetsFd == null)
		{
			Log.e("GameView", "xxx: can not load wallpapers!");
			return;
		}
		ResFileReader rfr;
		try
		{
			rfr = new ResFileReader(assetsFd.createInputStream());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		File outFile = new File(strDataFolder, strResId + ".apk");
		rfr.ExtructResource(strResId, outFile);
		rfr.Close();
		if (outFile.isFile() && outFile.canRead())
		{
			Log.d("GameView", "xxx: outFile.isFile true");
		}
		else
		{
			Log.d("GameView", "xxx: outFile.isFile false");
		}
		if (outFile.canWrite())
		{
			Log.d("GameView", "xxx: can write it!");
		}
		else
		{
			Log.e("GameView", "xxx: can not write it!!!!!!");
		}
		InstallExternalApk(outFile);
		// deleteOnExit removes the file only when the process ends normally, not when installation
		// ends.
		outFile.deleteOnExit();
	}

	public void Twitter_Logout()
	{
	}

	public boolean Twitter_IsAuthValid()
	{
		return false;
	}

	public int Twitter_Authenticate(String strUserName, String strPassword)
	{
		return 0;
	}

	public int Twitter_SendMessage(String strMessage)
	{
		return 0;
	}

	/**
	 * Any exception from the activity is logged, and the method then returns 0.
	 */
	public int Sposorpay_RequestRewards(String strAppId, String strUserId, String strSecurityToken, String strRequestor, String strOffertypes)
	{
		Log.d(TAG, "Sposorpay_RequestRewards");
		int res = 0;
		try
		{
			res = mActivity.SponsorPayCallRewarder(strAppId, strUserId, strSecurityToken, strRequestor, strOffertypes);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		return res;
	}

	public int Sposorpay_RequestCurrency(String strAppId, String strUserId, String strRequestor)
	{
		Log.d(TAG, "Sposorpay_RequestCurrency");
		int res = 0;
		try
		{
			res = mActivity.SponsorPayGetCurrency(strAppId, strUserId, strRequestor);
		}
		catch (Throwable e)
		{
			Log.e(TAG, "Exception at mActivity.SponsorPayGetCurrency: " + e);
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Unlike its neighbours, this call is not wrapped, so exceptions from the activity reach the
	 * caller.
	 */
	public int Sposorpay_RequestFeatures(String strAppId, String strUserId, String strSecurityToken)
	{
		Log.d(TAG, "Sposorpay_RequestFeatures");
		return mActivity.SponsorPayRequestFeatureUnlockStatus(strAppId, strUserId, strSecurityToken);
	}

	public void Sposorpay_ShowSponsorPayFeatureUnlockWall(String strAppId, String strUserId, String strSecurityToken, String strRequestorCustom, String strFeatureId, String strCurrencyName)
	{
		Log.d(TAG, "Sposorpay_ShowSponsorPayFeatureUnlockWall");
		mActivity.ShowSponsorPayFeatureUnlockWall(strAppId, strUserId, strSecurityToken, strRequestorCustom, strFeatureId, strCurrencyName);
	}

	public void Sposorpay_ShowOfferwall(String strAppId, String strUserId, String strSecurityToken, String strOffertypes)
	{
		Log.d(TAG, "Sposorpay_ShowOfferwall");
		try
		{
			mActivity.ShowSponsorPayOfferwall(strAppId, strUserId, strSecurityToken, strOffertypes);
		}
		catch (Throwable e)
		{
			Log.e(TAG, "Exception at mActivity.ShowSponsorPayOfferwall: " + e);
			e.printStackTrace();
		}
	}

	public void HeyZapChekin(String checkin)
	{
	}

	/**
	 * The pack name, byte offset, size and volume go into the extras under the keys the player
	 * activity reads, with the subtitles as a parcelable list. The activity is started on the UI
	 * thread, and the playing flag stays set until this view resumes.
	 */
	public void PlayMovieFromPack(String strPackId, int offset, int length, ArrayList<MoviesSubtitleItem> subititles, float volume)
	{
		mPlayingMovie = true;
		Bundle bundle = new Bundle();
		bundle.putString("packName", strPackId);
		bundle.putInt("offset", offset);
		bundle.putInt("size", length);
		bundle.putFloat("volume", volume);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClassName(getContext(), MoviePlayerActivity.class.getName());
		intent.putExtras(bundle);
		intent.putParcelableArrayListExtra("subtitles", subititles);
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				getContext().startActivity(intent);
			}
		});

	}

	public void StopMovie()
	{
	}

	public boolean IsMoviePlaying()
	{
		return mPlayingMovie;
	}

	public long GetCurrentTimeMillis()
	{
		return System.currentTimeMillis();
	}

	public void OpenSendMessageWindow(String title, String text)
	{
		try
		{
			mActivity.OpenSendMessageWindow(title, text);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	public void terminateGame()
	{
		mActivity.terminateGame();
	}
	
	public void startMoreGamesModule()
	{
		Log.w(TAG, "startMoreGamesModule(): Method implementation is empty.");
	}
	public void showInterstitial(String location)
	{
		mActivity.showInterstitial(location);
	}
	
	public void showInterstitial()
	{
	   showInterstitial(null);
	}
	
	/**
	 * The flag is set before the input method call, so onCheckIsTextEditor and
	 * onCreateInputConnection already reflect the request when the input method asks.
	 */
	public void ShowSoftKeyboard(boolean bShow)
    {
    	m_keyboardShowed = bShow;
        InputMethodManager inputManager =       
        		(InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing uses a forced toggle, and hiding targets this view's window token.
        if (bShow)
        	inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        else
        	inputManager.hideSoftInputFromWindow(getWindowToken(), 0 );
    }
    
    public void ReportToAppsFlyerAPI(String szEvent, String szRevenue)
    {
    	AppsFlyerLib.sendTrackingWithEvent(mActivity, "YOUR_APPSFLYER_DEV_KEY", szEvent, szRevenue);
    }

	/**
	 * Returns null while no keyboard is requested, so no input method attaches. TYPE_NULL asks the
	 * input method to send key events instead of composed text.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
        if(!m_keyboardShowed)
        	return null;
		outAttrs.actionLabel = "";
		outAttrs.hintText = "";
		outAttrs.initialCapsMode = 0;
		outAttrs.initialSelStart = -1;
		outAttrs.initialSelEnd = -1;
		outAttrs.label = "";
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
		outAttrs.inputType = InputType.TYPE_NULL;
		// With false for fullEditor, the connection does not act as a full text editor.
		return new BaseInputConnection(this, false);
	};
	
	   /**
	    * Matches the keyboard flag, so the view counts as a text editor only while a keyboard is
	    * requested.
	    */
	   @Override
	    public boolean onCheckIsTextEditor()
	    {
	        return  m_keyboardShowed;
	    }
};
