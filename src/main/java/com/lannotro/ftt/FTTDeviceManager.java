/*
 * Exposes device, locale, clock, network, display, power and input-controller facts through static
 * methods, with all shared state held in static fields. SetActivity must run first: it stores the
 * Activity that most methods dereference, captures a battery snapshot and resolves the device ID
 * that GetDeviceID and GetDeviceInformationString report. Controller state is written through the
 * Set and Clear methods and read back by the matching getters, with buttons kept as a bit mask.
 * Work that touches the window or shows a toast is posted to the UI thread.
 * TestInternetConnectivity hands its HTTP probe to a background AsyncTask and waits a bounded time
 * for the answer.
 */
package com.lannotro.ftt;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public abstract class FTTDeviceManager {

    /**
     * Background probe for TestInternetConnectivity: the first argument is used as a URL, and the
     * result is true only when the server answers HTTP 200; the private constructor limits
     * creation to the enclosing class.
     */
    public static class TestInternetConnectivityTask extends AsyncTask<String, Void, Boolean> {

        private TestInternetConnectivityTask() {
        }

        /**
         * Only sURL[0] is read. A redirect, a 404 or any other non-200 status yields false, as
         * does any IOException from connecting or reading the status, and connect and read may
         * each wait up to 5 seconds.
         */
        public Boolean doInBackground(String... sURL) {
            Boolean bIsAvailable;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(sURL[0]).openConnection();
                connection.setRequestProperty("User-Agent", "ConnectionTest");
                connection.setRequestProperty("Connection", "close");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                bIsAvailable = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                return bIsAvailable;
            } catch (IOException e) {
                Log.e("FTT", "Exception occured while checking for Internet connection: ", e);
                bIsAvailable = false;
            } finally {
                // Disconnect runs on both the success and the failure path, releasing the
                // connection whichever way the method exits.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bIsAvailable;
        }
    }

    /**
     * Controller state is plain static fields written by the Set and Clear methods and returned
     * unchanged by the getters, with no synchronisation applied.
     */
    static boolean bControllerConnected;
    static float fCtrollerAxisX;
    static float fCtrollerAxisY;
    /**
     * Bit mask of pressed buttons: SetControllerButtons ORs bits in and ClearControllerButtons
     * removes them.
     */
    static int iControllerButtons;
    /**
     * Set by SetActivity; most methods dereference it, so they need SetActivity to have run first.
     */
    public static Activity mActivity = null;
    /**
     * Sticky ACTION_BATTERY_CHANGED intent captured once in SetActivity, so GetDeviceBatteryLevel
     * reports the level at that moment rather than a live value.
     */
    public static Intent batteryStatus = null;
    public static String sDeviceID;
    public static String sGAID;

    /**
     * Returns "" for null or empty input and the input itself when it already starts upper-case;
     * otherwise only the first char is upper-cased, e.g. "acme" becomes "Acme".
     */
    private static String CapitalizeFirstCharacter(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        char first = name.charAt(0);
        if (Character.isUpperCase(first)) {
            return name;
        }
        return Character.toUpperCase(first) + name.substring(1);
    }

    public static void CheckControllerConnected() {
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            if (device != null) {
                int sources = device.getSources();
                if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                    Log.d("", "");
                }
                if ((sources & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK) {
                    Log.d("", "");
                }
            }
        }
    }

    public static void ClearControllerButtons(int iButtons) {
        // Only the bits given are cleared, e.g. 0b1011 with 0b0010 -> 0b1001.
        iControllerButtons &= ~iButtons;
    }

    /**
     * Scales by the default display's density and adds 0.5 without rounding, e.g. 10 dp at density
     * 2.0 returns 20.5.
     */
    public static float ConversionDPtoPX(int dp) {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return (dp * displayMetrics.density) + 0.5f;
    }

    /**
     * Returns the same builder, so the call can be chained into further builder setters.
     */
    public static KeyGenParameterSpec.Builder DisableRandomizedEncryption(KeyGenParameterSpec.Builder builder) {
        return builder.setRandomizedEncryptionRequired(false);
    }

    /**
     * Looks only at accounts of type "com.google" and returns the first one's name, or null when
     * there are none.
     */
    public static String GetAccountUsername() {
        Account[] accounts = AccountManager.get(mActivity.getApplicationContext()).getAccountsByType("com.google");
        Account account = accounts.length > 0 ? accounts[0] : null;
        return account != null ? account.name : null;
    }

    /**
     * Reports free space on the external storage volume, not RAM: available blocks times block
     * size, divided down to whole megabytes, e.g. 2,147,483,648 bytes gives 2048.
     */
    public static int GetAvailableMemory() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long lAvailableBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        long lAvailableMB = (lAvailableBytes / 1024) / 1024;
        Log.d("MEM", "Free Memory: " + lAvailableMB + "MB");
        return (int) lAvailableMB;
    }

    public static String GetBoard() {
        return Build.BOARD;
    }

    /**
     * Counts entries of /sys/devices/system/cpu whose whole name is "cpu" followed by digits, so
     * cpu0 to cpu7 give 8 while cpufreq or cpuidle are ignored. Any exception, including the one
     * from reading length when listFiles returns null for an unreadable directory, falls back to
     * 1.
     */
    public static int GetCPUCores() {
        try {
            return new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }).length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static float GetControllerAxisX() {
        return fCtrollerAxisX;
    }

    public static float GetControllerAxisY() {
        return fCtrollerAxisY;
    }

    public static int GetControllerButtons() {
        return iControllerButtons;
    }

    public static boolean GetControllerConnected() {
        return bControllerConnected;
    }

    public static String GetCountryCode() {
        return GetLocale().getCountry();
    }

    /**
     * Returns the same value as GetCountryCode, the country of the app's current locale.
     */
    public static String GetCountryCodeFromStore() {
        return GetCountryCode();
    }

    /**
     * Currency.getInstance throws for a locale with no country, e.g. plain "en"; the exception is
     * then logged and null is returned.
     */
    public static String GetCurrencyCode() {
        Configuration config = mActivity.getApplicationContext().getResources().getConfiguration();
        Locale locale = config.locale;
        String currency = null;
        try {
            currency = Currency.getInstance(locale).getCurrencyCode();
        } catch (Exception e) {
            Log.d("FTT", "FTT CUR no Currency Instance" + locale.toString());
        }
        return currency;
    }

    /**
     * Returns Locale.toString(), e.g. "en_US", not a three-letter code.
     */
    public static String GetDefaultLanguageISO3() {
        return GetLocale().toString();
    }

    /**
     * Level divided by scale as a fraction, e.g. level 45 of scale 100 gives 0.45, taken from the
     * snapshot stored by SetActivity.
     */
    public static float GetDeviceBatteryLevel() {
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / ((float) batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
    }

    /**
     * Computes the physical diagonal in millimetres from the pixel size and DPI, truncated to an
     * int.
     */
    public static int GetDeviceDiagonalSizeMM() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        float dmWidth = dm.widthPixels;
        float dmHeight = dm.heightPixels;
        float dmDensityDpi = dm.densityDpi;
        float fXDpi = dm.xdpi;
        float fYDpi = dm.ydpi;
        // When the mean of xdpi and ydpi is above 1.5 times densityDpi, or below densityDpi
        // divided by 1.5, both axes use densityDpi instead of the reported values.
        if (((fXDpi + fYDpi) * 0.5f) > 1.5f * dmDensityDpi || ((fXDpi + fYDpi) * 0.5f) * 1.5f < dmDensityDpi) {
            Log.d("FTT", "Big mismatch in DPI values (xDpi=" + fXDpi + "yDpi=" + fYDpi + "densityDpi=" + dm.densityDpi + ") Trusting densityDpi");
            fXDpi = dmDensityDpi;
            fYDpi = dmDensityDpi;
        }
        float fWidthInches = dmWidth / fXDpi;
        float fHeightInches = dmHeight / fYDpi;
        // For example, 1080x1920 at 420 dpi gives 2.571 in, or 65.3 mm, wide and 4.571 in, or
        // 116.1 mm, high; sqrt(65.3^2 + 116.1^2) = 133.2, returned as 133.
        return (int) ((float) Math.sqrt(((fWidthInches * 25.4f) * (fWidthInches * 25.4f)) + ((fHeightInches * 25.4f) * (fHeightInches * 25.4f))));
    }

    public static float GetDeviceDisplayScale() {
        return mActivity.getResources().getDisplayMetrics().density;
    }

    public static String GetDeviceID() {
        return sDeviceID;
    }

    /**
     * Joins the ID, manufacturer plus model, OS release, board, display build and hardware into
     * one comma-separated line; a device ID that is still null appears as "null".
     */
    public static String GetDeviceInformationString() {
        String sID = GetDeviceID();
        String sDeviceType = GetDeviceType();
        String sOS = GetOS();
        String sBoard = GetBoard();
        String sDisplay = GetDisplay();
        return "Device ID: " + sID + ", " + "Device Type: " + sDeviceType + ", " + "OS: " + sOS + ", " + "Board: " + sBoard + ", " + "Display: " + sDisplay + ", " + "Hardware: " + GetHardware();
    }

    /**
     * Uses BRAND, while GetDeviceType and GetDeviceTypeAndOS use MANUFACTURER.
     */
    public static String GetDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Returns the model alone when it already starts with the manufacturer (case-insensitive) or
     * when the two together exceed 16 chars. Otherwise it returns manufacturer plus model,
     * capitalising only the manufacturer, e.g. "acme" and "X100" give "Acme X100".
     */
    public static String GetDeviceNameForDisplay() {
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manu.toLowerCase())) {
            return CapitalizeFirstCharacter(model);
        }
        if (model.length() + manu.length() > 16) {
            return CapitalizeFirstCharacter(model);
        }
        return CapitalizeFirstCharacter(manu) + " " + model;
    }

    public static String GetDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String GetDeviceTypeAndOS() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + VERSION.RELEASE;
    }

    public static String GetDisplay() {
        return Build.DISPLAY;
    }

    /**
     * Whole seconds since boot, including time spent in deep sleep, truncated by integer division.
     */
    public static long GetElapsedRealtime() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    public static String GetGAID() {
        return sGAID;
    }

    /**
     * Each GMT getter formats the current instant with one pattern field in the GMT zone and
     * parses it back to an int; separate calls read separate instants, so fields read one after
     * another around a boundary such as 23:59:59 can come from different seconds.
     */
    public static int GetGMTDay() {
        DateFormat dateFormat = new SimpleDateFormat("dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Integer.parseInt(dateFormat.format(new Date()));
    }

    public static int GetGMTHours() {
        DateFormat dateFormat = new SimpleDateFormat("HH");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Integer.parseInt(dateFormat.format(new Date()));
    }

    public static int GetGMTMinutes() {
        DateFormat dateFormat = new SimpleDateFormat("mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Integer.parseInt(dateFormat.format(new Date()));
    }

    /**
     * Zero-based like java.util.Calendar: "MM" is parsed and then reduced by one, so March returns
     * 2.
     */
    public static int GetGMTMonth() {
        DateFormat dateFormat = new SimpleDateFormat("MM");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Integer.parseInt(dateFormat.format(new Date())) - 1;
    }

    public static int GetGMTSeconds() {
        DateFormat dateFormat = new SimpleDateFormat("ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Integer.parseInt(dateFormat.format(new Date()));
    }

    public static int GetGMTYear() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Integer.parseInt(dateFormat.format(new Date()));
    }

    public static String GetHardware() {
        return Build.HARDWARE;
    }

    /**
     * Can return null when no installer package is recorded, which makes IsStoreVersion return
     * false.
     */
    public static String GetInstallerPackageName() {
        return mActivity.getPackageManager().getInstallerPackageName(mActivity.getPackageName());
    }

    public static int GetInternetConnectivity() {
        NetworkInfo activeNetwork = ((ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return 0;
        }
        // Returns 0 for none, 1 for Wi-Fi or Ethernet, and 2 for anything else.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns 0 when offline, 1 for Wi-Fi and 2 for Ethernet. Each recognised mobile subtype gets
     * a fixed code, and any other connected network whose subtype matches none of the checks gets
     * 3.
     */
    public static int GetInternetConnectivityType() {
        NetworkInfo activeNetwork = ((ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return 0;
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 2;
        }
        // Each subtype is compared for equality, so the order of the checks does not change the
        // result.
        int subType = activeNetwork.getSubtype();
        if (subType == TelephonyManager.NETWORK_TYPE_1xRTT) {
            return 9;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
            return 14;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
            return 12;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_EHRPD) {
            return 13;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            return 11;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_HSUPA) {
            return 8;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_HSDPA) {
            return 7;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_HSPA) {
            return 16;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
            return 10;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_CDMA) {
            return 15;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_EDGE) {
            return 5;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_GPRS) {
            return 4;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_UMTS) {
            return 6;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
            return 21;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
            return 17;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_GSM) {
            return 19;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_IWLAN) {
            return 20;
        }
        if (subType == TelephonyManager.NETWORK_TYPE_IDEN) {
            return 18;
        }
        return 3;
    }

    public static String GetLanguage() {
        return GetLocale().getLanguage();
    }

    /**
     * The local getters mirror the GMT ones but format in the JVM default time zone; GetLocalMonth
     * is likewise zero-based.
     */
    public static int GetLocalDay() {
        return Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
    }

    public static int GetLocalHours() {
        return Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
    }

    public static int GetLocalMinutes() {
        return Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
    }

    public static int GetLocalMonth() {
        return Integer.parseInt(new SimpleDateFormat("MM").format(new Date())) - 1;
    }

    public static int GetLocalSeconds() {
        return Integer.parseInt(new SimpleDateFormat("ss").format(new Date()));
    }

    public static int GetLocalYear() {
        return Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
    }

    /**
     * API 24 and up reads the first entry of the configuration's locale list; older versions use
     * the single locale field.
     */
    private static Locale GetLocale() {
        if (VERSION.SDK_INT >= 24) {
            return mActivity.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        }
        return mActivity.getApplicationContext().getResources().getConfiguration().locale;
    }

    public static String GetMake() {
        return Build.MANUFACTURER;
    }

    public static String GetModel() {
        return Build.MODEL;
    }

    /**
     * getStreamMinVolume requires API 28; returns the music stream's minimum index.
     */
    public static int GetMusicStreamMinVolume(AudioManager manager) {
        return manager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static String GetOS() {
        return VERSION.RELEASE;
    }

    /**
     * VERSION.SDK holds the API level as a string, e.g. "28", unlike GetOS, which returns the
     * release string.
     */
    public static String GetPlatformVersion() {
        return VERSION.SDK;
    }

    public static boolean GetPowerSaveMode() {
        return ((PowerManager) mActivity.getApplicationContext().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    /**
     * Returns {left, top, right, bottom} cutout safe insets in pixels. All four stay 0 below API
     * 28, when there is no Activity, window or root insets, or when the display has no cutout.
     */
    public static int[] GetSafeAreaInsets() {
        int[] iSafeAreaInsets = new int[4];
        if (!(mActivity == null || VERSION.SDK_INT < 28)) {
            Window window = mActivity.getWindow();
            if (!(window == null || window.getDecorView() == null || window.getDecorView().getRootView() == null || window.getDecorView().getRootView().getRootWindowInsets() == null)) {
                WindowInsets windowInsets = window.getDecorView().getRootView().getRootWindowInsets();
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    iSafeAreaInsets[0] = cutout.getSafeInsetLeft();
                    iSafeAreaInsets[1] = cutout.getSafeInsetTop();
                    iSafeAreaInsets[2] = cutout.getSafeInsetRight();
                    iSafeAreaInsets[3] = cutout.getSafeInsetBottom();
                }
            }
        }
        return iSafeAreaInsets;
    }

    /**
     * Uses the raw offset, which excludes daylight saving, and integer division truncates toward
     * zero: +5:30 gives 5 and -3:30 gives -3.
     */
    public static int GetTimezoneHourOffset() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    /**
     * A package that isn't found throws NameNotFoundException, which is reported as false.
     */
    public static boolean IsAppInstalled(String pkg) {
        PackageManager pm = mActivity.getPackageManager();
        try {
            if (pm.getPackageInfo(pkg, 0) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when an installer package name is present and non-empty; any Throwable, such as
     * one from a null Activity, yields false.
     */
    public static boolean IsStoreVersion() {
        boolean result;
        try {
            result = !TextUtils.isEmpty(GetInstallerPackageName());
        } catch (Throwable th) {
            result = false;
        }
        return result;
    }

    /**
     * The Thread wrapper is passed only as a Runnable and is never started; its run delegates to
     * the inner Runnable on the UI thread.
     */
    public static void SendToastMessage(final String sMessage, final int iLength) {
        mActivity.runOnUiThread(new Thread(new Runnable() {
            public void run() {
                // Checked when the task runs rather than when it is posted, since the activity may
                // have lost focus or begun finishing in between; in that case the toast is
                // dropped.
                if (FTTDeviceManager.mActivity != null && FTTDeviceManager.mActivity.hasWindowFocus() && !FTTDeviceManager.mActivity.isFinishing()) {
                    Toast.makeText(FTTDeviceManager.mActivity, sMessage, iLength).show();
                }
            }
        }));
    }

    /**
     * Must run before any method that uses mActivity or batteryStatus.
     */
    public static void SetActivity(Activity activity) {
        mActivity = activity;
        // Registering a null receiver doesn't subscribe to updates; it only returns the current
        // sticky battery intent.
        batteryStatus = mActivity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        String sANDROID_ID = Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Fall back to the telephony device ID for the known shared ANDROID_ID value
        if (sANDROID_ID == "9774d56d682e549c") {
            String sTelephonyDeviceID = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (sTelephonyDeviceID == null) {
                sANDROID_ID = null;
            } else {
                sANDROID_ID = sTelephonyDeviceID;
            }
        }
        sDeviceID = sANDROID_ID;
    }

    public static void SetControllerAxisX(float fValue) {
        fCtrollerAxisX = fValue;
    }

    public static void SetControllerAxisY(float fValue) {
        fCtrollerAxisY = fValue;
    }

    /**
     * ORs bits into the mask rather than replacing it, so buttons pressed earlier stay set until
     * ClearControllerButtons removes them.
     */
    public static void SetControllerButtons(int iButtons) {
        iControllerButtons |= iButtons;
    }

    public static void SetControllerConnected(boolean bConnected) {
        bControllerConnected = bConnected;
    }

    /**
     * Stores the ID for GetGAID and forwards it to the analytics manager when one exists; with no
     * manager, only the field changes.
     */
    public static void SetGAID(String sID) {
        sGAID = sID;
        FTTAnalyticsManager AM = (FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager();
        if (AM != null) {
            AM.UpdateDeviceAdvertiserID(sID);
        }
    }

    /**
     * Does nothing below API 24 or when the power manager reports no support; otherwise the window
     * flag is set on the UI thread.
     */
    public static void SetSustainedPerformanceMode(boolean SustainedPerformanceMode) {
        if (VERSION.SDK_INT >= 24) {
            if (((PowerManager) mActivity.getApplicationContext().getSystemService(Context.POWER_SERVICE)).isSustainedPerformanceModeSupported()) {
                if (SustainedPerformanceMode) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            FTTDeviceManager.mActivity.getWindow().setSustainedPerformanceMode(true);
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            FTTDeviceManager.mActivity.getWindow().setSustainedPerformanceMode(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts the probe on the shared thread pool and blocks the caller for at most 3 seconds. A
     * timeout, interruption or task failure returns false, while the probe itself may keep running
     * up to its own 5-second timeouts.
     */
    public static boolean TestInternetConnectivity(String url) {
        boolean bHasConnection;
        AsyncTask<String, Void, Boolean> testTask = new TestInternetConnectivityTask();
        testTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
        try {
            bHasConnection = testTask.get(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            bHasConnection = false;
        }
        return bHasConnection;
    }

    public static void Vibrate(int iDuration) {
        ((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(iDuration);
    }

    public static boolean isMusicActive() {
        return ((AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
    }
}
