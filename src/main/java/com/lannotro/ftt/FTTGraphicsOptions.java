/*
 * Keeps graphics settings (frame rate, quality and rendering API) in static maps, each held as a
 * user variant and an auto variant, and records which choices are available. Initialize stores the
 * Context and loads the user variant from a small private file. SaveFile writes that variant back,
 * and DeleteFile removes the file and resets the variant to the AUTO choices. ApplySettings saves
 * changed user choices and, when SettingsNeedReboot finds that the effective quality or API
 * differs, schedules a relaunch and ends the process. VerifySetup reports whether every setting
 * and availability entry has been filled.
 */
package com.lannotro.ftt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class FTTGraphicsOptions {
	protected static final String LOG_TAG = "FTTGraphicsOptions";

	public static final int FPS_SETTING_AUTO = 0;
	public static final int FPS_SETTING_30FPS = 1;
	public static final int FPS_SETTING_60FPS = 2;
	public static final int NUM_FPS_SETTING = 3;
	
	public static final int QUALITY_SETTING_AUTO = 0;
	public static final int QUALITY_SETTING_FAST = 1;
	public static final int QUALITY_SETTING_BALANCED = 2;
	public static final int QUALITY_SETTING_HIGH = 3;
	public static final int QUALITY_SETTING_VHIGH = 4;
	public static final int NUM_QUALITY_SETTING = 5;
	
	public static final int API_SETTING_AUTO = 0;
	public static final int API_SETTING_GLES2 = 1;
	public static final int API_SETTING_GLES3 = 2;
	public static final int API_SETTING_VULKAN = 3;
	public static final int NUM_API_SETTING = 4;

	public static final int GRAPHICS_OPTION_FPS = 0;
	public static final int GRAPHICS_OPTION_QUALITY = 1;
	public static final int GRAPHICS_OPTION_API = 2;
	public static final int GRAPHICS_OPTION_COUNT = 3;
	
	public static final int VARIANT_USER = 0;
	public static final int VARIANT_AUTO = 1;
	public static final int VARIANT_COUNT = 2;
	
	static final int FILE_VERSION = 0;
	static final String mFilename = "GraphicsOptions.bin";
	/**
	 * Set by Initialize. LoadFile, SaveFile, DeleteFile and RebootGame all use it, so Initialize
	 * must run first; only RebootGame checks it for null.
	 */
	static Context mContext;

	/**
	 * Keys pack the option into the low 16 bits and the index or variant above them.
	 */
	static HashMap<Integer, Boolean> availabilityHashmap = new HashMap<Integer, Boolean>();
	static HashMap<Integer, Integer> settingHashmap = new HashMap<Integer, Integer>();
	
	public static void Initialize(Context context) {
		mContext = context;
		LoadFile();
	}

	public static void ApplySettings(int fps, int quality, int api) {
		// Computed before the user values are overwritten below, since SettingsNeedReboot compares
		// against the values currently stored.
		boolean applyAndReboot = SettingsNeedReboot(fps, quality, api);
		
		// The file is rewritten only when one of the three values changed; if only fps changed, it
		// is saved without a reboot.
		if (   fps != GetGraphicsOption(GRAPHICS_OPTION_FPS, VARIANT_USER)
			|| quality != GetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_USER)
			|| api != GetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_USER)) {
			// always save these settings out regardless of if a reboot is required
			SetGraphicsOption(GRAPHICS_OPTION_FPS, VARIANT_USER, fps);
			SetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_USER, quality);
			SetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_USER, api);
			SaveFile();
		}
		
		if (applyAndReboot) {
			RebootGame();
		}
	}

	/**
	 * Needs all three options in both variants, then an availability flag for each choice of each
	 * option: 3 + 5 + 4 = 12 flags.
	 */
	public static boolean VerifySetup() {
		for (int option=0; option<FTTGraphicsOptions.GRAPHICS_OPTION_COUNT; ++option) {
			for (int variant=0; variant<FTTGraphicsOptions.VARIANT_COUNT; ++variant) {
				Integer value = settingHashmap.get(MakeSettingKey(option, variant));
				if (value == null) {
					return false;
				}
			}
		}		

		// Ordered like the GRAPHICS_OPTION constants, so numSettings[option] is that option's
		// choice count.
		int [] numSettings = { NUM_FPS_SETTING, NUM_QUALITY_SETTING, NUM_API_SETTING }; 
		for (int option=0; option<FTTGraphicsOptions.GRAPHICS_OPTION_COUNT; ++option) {
			for (int index=0; index<numSettings[option]; ++index) {
				Boolean value = availabilityHashmap.get(MakeAvailabilityKey(option, index));
				if (value == null) {
					return false;
				}
			}
		}

		return true;
	}

	public static void DeleteFile() {
		mContext.deleteFile(mFilename);
		SetGraphicsOption(GRAPHICS_OPTION_FPS, VARIANT_USER, FPS_SETTING_AUTO);
		SetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_USER, QUALITY_SETTING_AUTO);
		SetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_USER, API_SETTING_AUTO);
	}

	public static void LoadFile() {
		// Any value not read, because the file is missing, has another version or is cut short,
		// keeps this AUTO default. The catch lets the stores at the end still run.
		int fps = FPS_SETTING_AUTO;
		int quality = QUALITY_SETTING_AUTO;
		int api = API_SETTING_AUTO;
		
		try (FileInputStream fis = mContext.openFileInput(mFilename))
		{
			if (fis != null) {
				DataInputStream dataInputStream = new DataInputStream(fis);
	
				int version = dataInputStream.readInt();
				// The layout is four big-endian ints, version then fps, quality and api, matching
				// what SaveFile writes.
				if (version == FILE_VERSION)
				{
					// Stored values are clamped into each option's range, so a stored 7 for fps
					// becomes 2 and -3 becomes 0.
					fps = Math.max(0, Math.min(dataInputStream.readInt(), NUM_FPS_SETTING - 1));
					quality = Math.max(0, Math.min(dataInputStream.readInt(), NUM_QUALITY_SETTING - 1));
					api = Math.max(0, Math.min(dataInputStream.readInt(), NUM_API_SETTING - 1));	
				}
	
				dataInputStream.close();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		SetGraphicsOption(GRAPHICS_OPTION_FPS, VARIANT_USER, fps);
		SetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_USER, quality);
		SetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_USER, api);
	}

	public static void SaveFile() {
		int fps = GetGraphicsOption(GRAPHICS_OPTION_FPS, VARIANT_USER);
		int quality = GetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_USER);
		int api = GetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_USER);
		
		try (FileOutputStream fos = mContext.openFileOutput(mFilename, Context.MODE_PRIVATE)) {
		    if (fos != null) {
		    	DataOutputStream dataOutputStream = new DataOutputStream(fos);
		    	dataOutputStream.writeInt(FILE_VERSION); // version
		    	dataOutputStream.writeInt(fps);
		    	dataOutputStream.writeInt(quality);
		    	dataOutputStream.writeInt(api);
		    	
		    	dataOutputStream.close();
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	private static int MakeSettingKey(int option, int variant) {
		// For example, the API option (2) with the auto variant (1) gives 2 | 65536 = 65538. Keys
		// stay distinct while the option is below 65536.
		return option | (variant<<16);
	}
	private static int MakeAvailabilityKey(int option, int index) {
		return option | (index<<16);
	}

	public static void SetGraphicsOption(int option, int variant, int value) {
		settingHashmap.put(MakeSettingKey(option, variant), value);
	}
	public static int GetGraphicsOption(int option, int variant) {
		// Missing entries read as 0, which is each option's AUTO choice.
		Integer value = settingHashmap.get(MakeSettingKey(option, variant));
		if (value == null) {
			return 0;
		}
		return value;
	}
	public static void SetOptionAvailability(int option, int index, boolean isAvailable) {
		availabilityHashmap.put(MakeAvailabilityKey(option, index), isAvailable);
	}
	public static boolean GetOptionAvailability(int option, int index) {
		// The stored Boolean is unboxed, so the entry must have been set first; VerifySetup checks
		// that all are.
		return availabilityHashmap.get(MakeAvailabilityKey(option, index));
	}
	
	public static boolean SettingsNeedReboot(int fps, int quality, int api) {
		int currentQuality = GetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_USER); 
		int currentAPI = GetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_USER);

		// auto settings are interesting.
		// so if the current setting is Auto (which will be what is sent in), then we must look at the calculated optimum settings
		// if any of the settings are automatic, then we compare the sent in value vs the calculated optimum one
		
		if (quality == QUALITY_SETTING_AUTO) {
			quality = GetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_AUTO);
		}
		if (api == API_SETTING_AUTO) {
			api = GetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_AUTO);
		}
		if (currentQuality == QUALITY_SETTING_AUTO) {
			currentQuality = GetGraphicsOption(GRAPHICS_OPTION_QUALITY, VARIANT_AUTO);
		}
		if (currentAPI == API_SETTING_AUTO) {
			currentAPI = GetGraphicsOption(GRAPHICS_OPTION_API, VARIANT_AUTO);
		}
		
		// Frame rate is not compared, so changing only fps never forces a restart. For example,
		// AUTO quality resolving to 3 against a stored 3 needs none either.
		if (quality != currentQuality || api != currentAPI) {
			return true;
		}
		
		return false;
	}
			
	public static void RebootGame() {
		Log.d(LOG_TAG, "RebootGame()");
		try
		{
			// schedule a relaunch of the app shortly after exiting the process
			if( mContext != null ) {
				PackageManager pm = mContext.getPackageManager();
				if( pm != null ) {
					Intent startActivity = pm.getLaunchIntentForPackage( mContext.getPackageName() );
					if( startActivity != null ) {
						startActivity.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

						int mPendingIntentId = 123456;
						// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
						// request code, so repeated calls schedule one relaunch.
						PendingIntent mPendingIntent = PendingIntent.getActivity( mContext, mPendingIntentId, startActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
						AlarmManager mgr = (AlarmManager) mContext.getSystemService( Context.ALARM_SERVICE );
						// The alarm fires 300 ms later in wall-clock time, after System.exit below
						// has ended the process, so the app starts anew.
						mgr.set( AlarmManager.RTC, System.currentTimeMillis() + 300, mPendingIntent );

						System.exit(0); // could try to replace this with finish
					} else {
						Log.d(LOG_TAG, "Was not able to restart application, mStartActivity null" );
					}
				} else {
					Log.d(LOG_TAG, "Was not able to restart application, PM null" );
				}
			} else {
				Log.d(LOG_TAG, "Was not able to restart application, Context null" );
			}
		} catch( Exception ex ) {
			Log.d(LOG_TAG, "Was not able to restart application. Exception" );
		}
	}

}
