package com.lannotro.ftt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.IOException;

/**
 * The game's activity base: it builds the GL view, hands every static manager this activity,
 * counts the boot attempt and starts the managers the game creates in CreateManagers. The native
 * engine reaches the managers through the public fields and the static getters.
 */
public abstract class FTTMainActivity extends Activity
{
	public static FTTMainActivity mThis = null;
	public static boolean ms_bEnterSafeMode = false;

	public FTTSurfaceView mGLView;
	public FTTHttpDownloadManager mHttpDownloadManager;
	public FTTNativeDialog mNativeDialog;
	public FTTMoPubManager mMoPubManager;
	public FTTFBAudienceManager mFBAudienceManager;
	public FTTAdSupport mAdSupport;
	public FTTAnalyticsManager mAnalyticsManager;
	public FTTAdjustTracker mAdjustTracker;
	public FTTIAP mIAP;
	public FTTGooglePlusManager mGooglePlusManager;
	public FTTPushNotifications mPushNotifications;

	/** The game's renderer for the GL view. */
	protected abstract GLSurfaceView.Renderer CreateRenderer();

	/** The game's safe-mode screen, opened after repeated failed boots. */
	protected abstract Class<? extends FTTSafeModeActivity> GetSafeModeActivityClass();

	/** Creates and starts the game's own managers into the public fields. */
	protected abstract void CreateManagers();

	public static FTTMainActivity FTTGetInstance()
	{
		return mThis;
	}

	public static Object GetAnalyticsManager()
	{
		return mThis != null ? mThis.mAnalyticsManager : null;
	}

	public static Object GetGooglePlusManager()
	{
		return mThis != null ? mThis.mGooglePlusManager : null;
	}

	public static boolean GetIsAmazon()
	{
		return false;
	}

	public static void RequestStoragePermission(int iRequestCode)
	{
		ActivityCompat.requestPermissions(mThis, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, iRequestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mThis = this;

		FTTDeviceManager.SetActivity(this);
		FTTKCStorage.SetActivity(this);
		FTTFileManager.Initialise(this);
		FTTGraphicsOptions.Initialize(this);
		FTTBootManager.SetContext(this);
		FTTClipboardMngr.onStart(this);
		FTTURLManager.SetActivity(this);
		FTTEmailManager.SetActivity(this);
		FTTNativeDialog.SetMainActivity(this);

		mGLView = new FTTSurfaceView(this);
		mGLView.setEGLContextFactory(new FTTContextFactory());
		mGLView.setEGLConfigChooser(new FTTConfigChooser());
		mGLView.setRenderer(CreateRenderer());
		setContentView(mGLView);
		// Controller motion and keys go to the focused view.
		mGLView.setFocusableInTouchMode(true);
		mGLView.requestFocus();

		mHttpDownloadManager = new FTTHttpDownloadManager();
		CreateManagers();
		new GetGAIDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApplicationContext());

		if (FTTBootManager.ShouldEnterSafeMode())
		{
			ms_bEnterSafeMode = true;
			startActivity(new Intent(this, GetSafeModeActivityClass()));
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mAdSupport.OnStart();
		mGooglePlusManager.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		mAdSupport.OnRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Back from the safe-mode screen, the engine's device calls reach this activity again.
		FTTDeviceManager.SetActivity(this);
		mGLView.onResume();
		mAdSupport.OnResume(this);
	}

	@Override
	protected void onPause()
	{
		mGLView.onPause();
		mAdSupport.OnPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		mAdSupport.OnStop();
		mGooglePlusManager.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Chartboost hears each event once: through mAdSupport, and its destroy here with the reset.
		FTTChartboostManager.onDestroy();
		mFBAudienceManager.Shutdown();
		mMoPubManager.Destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		mAdSupport.OnBackPressed();
		if (!FTTChartboostManager.onBackPressed())
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		mGooglePlusManager.OnActivityResult(requestCode, resultCode, data);
	}

	public void OpenWebpage(String url, boolean bChooser)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(bChooser ? Intent.createChooser(intent, null) : intent);
	}

	public void EmailAttachment(String sSubject, String sBody, String sFilePath)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, sSubject);
		intent.putExtra(Intent.EXTRA_TEXT, sBody);
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sFilePath)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, sSubject));
	}

	/** Looks the advertising id up off the main thread, with the safe-mode screen's answers, for SetGAID. */
	private static class GetGAIDTask extends AsyncTask<Context, Void, String>
	{
		@Override
		protected String doInBackground(Context... context)
		{
			try
			{
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context[0]);
				return adInfo.isLimitAdTrackingEnabled() ? "did not find GAID... sorry" : adInfo.getId();
			}
			catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e)
			{
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			FTTDeviceManager.SetGAID(result);
		}
	}
}
