package com.lannotro.ftt;

import android.util.Log;

/**
 * Stand-in for the game's native library (the C++ engine), which is not part of this source.
 * Each entry point logs what it received under the tag "FTTJNI", so a run can read what reached
 * the engine.
 */
public class FTTJNI
{
	static final String TAG = "FTTJNI";

	public static void Init() { Log.d(TAG, "Init"); }
	public static void Render() { }
	public static void SetScreen(int width, int height) { Log.d(TAG, "SetScreen " + width + " " + height); }
	public static void NativeDialogButton(int button) { Log.d(TAG, "NativeDialogButton " + button); }
	public static void SafeModeExitSafeMode() { Log.d(TAG, "SafeModeExitSafeMode"); }
	public static void cacheRewardedVideoFailed(int zone) { Log.d(TAG, "cacheRewardedVideoFailed " + zone); }
	public static void rewardUser(int reward, int zone, boolean complete, String network) { Log.d(TAG, "rewardUser " + reward + " " + zone + " " + complete + " " + network); }
	public static void haveLoadedGoogleSavedGame(boolean conflict, String file) { Log.d(TAG, "haveLoadedGoogleSavedGame " + conflict + " " + file); }
	public static void areConnectedToGoogle(boolean connected) { Log.d(TAG, "areConnectedToGoogle " + connected); }
}
