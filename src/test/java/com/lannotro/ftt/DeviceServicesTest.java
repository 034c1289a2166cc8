/*
 * Robolectric tests for the static device helpers the game exposes: controller axes and button
 * bits, locale and time fields, battery, storage and display, connectivity, device names and
 * install source, toasts, vibration, named settings, save-file masks, the clipboard and the boot
 * counter. Most tests start the game first and then drive the helpers through Robolectric shadows,
 * setting fake system state before or after the start as each check needs. Tests that change
 * JVM-wide defaults restore them in finally blocks.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.FTTDeviceManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.view.*;

import com.lannotro.dls3.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest
{
	/**
	 * The application context, used for settings, the sticky battery broadcast and the
	 * BootAttempts file path.
	 */
	Context app = RuntimeEnvironment.getApplication();

	static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Builds a one-pointer ACTION_MOVE (action 2) event at x 0.25, y -0.5 from device 7, with the
	 * given source.
	 */
	static MotionEvent stick(int sources)
	{
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, 0.25f);
		coords[0].setAxisValue(MotionEvent.AXIS_Y, -0.5f);
		MotionEvent event = MotionEvent.obtain(0, 0, 2, 1, new MotionEvent.PointerProperties[] { new MotionEvent.PointerProperties() }, coords, 0, 0, 1, 1, 7, 0, sources, 0);
		// Attaches an InputDevice with the same id and sources and an X motion range of -1 to 1.
		shadowOf(event).setDevice(InputDeviceBuilder.newBuilder().setId(7).setSources(sources).addMotionRange(MotionEvent.AXIS_X, sources, -1, 1, 0, 0, 0).build());
		return event;
	}

	/**
	 * Returns whether the activity reported the key as handled.
	 */
	static boolean key(Activity activity, int action, int code)
	{
		return activity.dispatchKeyEvent(new KeyEvent(action, code));
	}

	@Test
	public void controllerInput()
	{
		MainActivity activity = start();
		assertTrue(activity.dispatchGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK)));
		assertEquals("0.25 -0.5", GetControllerAxisX() + " " + GetControllerAxisY());
		SetControllerAxisX(0);
		// An event from a touchscreen source is not handled and leaves X at the 0 set just before.
		assertFalse(activity.mGLView.onGenericMotionEvent(stick(InputDevice.SOURCE_TOUCHSCREEN)));
		assertEquals(0, GetControllerAxisX(), 0);

		// Starts from no pressed buttons, so the first press must read as bit 0 alone.
		ClearControllerButtons(-1);
		int a = KeyEvent.KEYCODE_BUTTON_A, down = KeyEvent.ACTION_DOWN, up = KeyEvent.ACTION_UP;
		// Key to bit: BUTTON_A is bit 0, A+27 is bit 27, DPAD_UP is bit 28 and DPAD_RIGHT is bit
		// 31. Bit 31 is the sign bit, so the full mask is a negative int.
		int[] keys = { a, a + 27, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT }, bits = { 1, 1 << 27, 1 << 28, 1 << 31 };
		int expected = 0;
		// Presses add bits one at a time; the releases below clear them in the same order, ending
		// at 0.
		for (int i = 0; i < 4; i++)
		{
			assertTrue(key(activity, down, keys[i]));
			assertEquals(expected |= bits[i], GetControllerButtons());
		}
		for (int i = 0; i < 4; i++)
		{
			assertTrue(key(activity, up, keys[i]));
			assertEquals(expected &= ~bits[i], GetControllerButtons());
		}
		// Key code A+28 is not taken on either down or up, even with a null event, and sets no
		// bit.
		assertFalse(activity.mGLView.onKeyDown(a + 28, null) || activity.mGLView.onKeyUp(a + 28, null));
		assertEquals(0, GetControllerButtons());
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void localeLanguageCountryAndCurrency()
	{
		start();
		// Under the fr-CA qualifiers the helpers give fr_CA, fr, CA and CAD.
		assertEquals("fr_CA fr CA CAD", GetDefaultLanguageISO3() + " " + GetLanguage() + " " + GetCountryCodeFromStore() + " " + GetCurrencyCode());
		// The "de" qualifiers carry no country, so the country code is empty and no currency can
		// be found.
		RuntimeEnvironment.setQualifiers("de");
		assertEquals("", GetCountryCode());
		assertNull(GetCurrencyCode());
	}

	@Test
	public void gmtAndLocalTimeFieldsAndTimezoneHours()
	{
		start();
		// These defaults are JVM-wide, so they are saved here and restored in finally.
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		try
		{
			Locale.setDefault(Locale.US);
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			// Kolkata is +5:30, and the half hour is dropped, giving 5.
			assertEquals(5, GetTimezoneHourOffset());
			String got;
			long now;
			// Twelve reads can straddle a second. The loop repeats until the first and last clock
			// readings fall in the same second, so both the expected and the actual values come
			// from one instant.
			do // again if a second ended meanwhile
			{
				now = new Date().getTime();
				got = GetGMTYear() + " " + (GetGMTMonth() + 1) + " " + GetGMTDay() + " " + GetGMTHours() + " " + GetGMTMinutes() + " " + GetGMTSeconds() + " "
						+ GetLocalYear() + " " + (GetLocalMonth() + 1) + " " + GetLocalDay() + " " + GetLocalHours() + " " + GetLocalMinutes() + " " + GetLocalSeconds();
			} while (now / 1000 != new Date().getTime() / 1000);
			// The pattern has no padding, which matches the getters' plain numbers. Months are
			// shown plus one above because the getters count from 0.
			SimpleDateFormat format = new SimpleDateFormat("yyyy M d H m s");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String gmt = format.format(new Date(now)) + " ";
			format.setTimeZone(TimeZone.getDefault());
			// The same instant is formatted in GMT and then in the local zone, forming the twelve
			// expected fields.
			assertEquals(gmt + format.format(new Date(now)), got);

			// Newfoundland's offset carries a half hour, and the expected value is -3.
			TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
			assertEquals(-3, GetTimezoneHourOffset());
		}
		finally
		{
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void batteryStorageCpuDisplayAndSafeArea()
	{
		// Level 45 of scale 100 gives 0.45.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		// Registered as 4096 total, 1024 free and 768 available blocks; 768 blocks of 4 KB is 3
		// MB, so only available blocks count, in megabytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 1024, 768);
		start();
		assertEquals(0.45f, GetDeviceBatteryLevel(), 1e-6);
		assertEquals(3, GetAvailableMemory()); // 768 blocks of 4 KB
		assertTrue(GetCPUCores() >= Runtime.getRuntime().availableProcessors());
		// The xhdpi qualifier gives a density of 2.0.
		assertEquals(2.0f, GetDeviceDisplayScale(), 0);
		// sqrt(57.15² + 101.6²) is about 116.57 mm, so the result is truncated, not rounded.
		assertEquals(116, GetDeviceDiagonalSizeMM()); // 720 x 1280 px at 320 dpi: 57.15 by 101.6 mm
		// With no display cutout, all four insets are 0.
		assertArrayEquals(new int[4], GetSafeAreaInsets());
	}

	@Test
	public void connectivityTypesAndPowerSave()
	{
		MainActivity activity = start();
		ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
		// Rows are WIFI; ETHERNET; MOBILE with LTE; MOBILE with GPRS; and MOBILE with an unknown
		// subtype. Both wired and Wi-Fi report connectivity 1, and mobile reports 2 with a code
		// per subtype.
		int[][] cases = { { 1, 0, 1, 1 }, { 9, 0, 1, 2 }, { 0, 13, 2, 14 }, { 0, 1, 2, 4 }, { 0, 0, 2, 3 } }; // type, subtype, connectivity, its type code
		for (int[] c : cases)
		{
			cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
			assertEquals(c[2] + " " + c[3], GetInternetConnectivity() + " " + GetInternetConnectivityType());
		}
		// With no active network, both helpers return 0.
		cm.setActiveNetworkInfo(null);
		assertEquals(0, GetInternetConnectivity() + GetInternetConnectivityType());

		assertFalse(GetPowerSaveMode());
		shadowOf(activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
		assertTrue(GetPowerSaveMode());
	}

	@Test
	public void installerAppsDeviceIdNamesAndAccount()
	{
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
		ShadowBuild.setBrand("brandx");
		ShadowBuild.setManufacturer("abc");
		ShadowBuild.setModel("Phone 5");
		MainActivity activity = start();
		// The device name is brand plus model. The display name capitalises the manufacturer to
		// Abc and puts it before the model.
		assertEquals("0123abcd brandx Phone 5 Abc Phone 5", GetDeviceID() + " " + GetDeviceName() + " " + GetDeviceNameForDisplay());
		ShadowBuild.setModel("ABC Phone 5");
		// A model that already begins with the manufacturer is not prefixed again.
		assertEquals("ABC Phone 5", GetDeviceNameForDisplay());
		ShadowBuild.setModel("phone model 12x");
		// For this model only the first letter is raised, and no manufacturer is added.
		assertEquals("Phone model 12x", GetDeviceNameForDisplay());

		assertFalse(IsStoreVersion());
		// Once the installer package is com.android.vending, IsStoreVersion turns true.
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		assertEquals("com.android.vending", GetInstallerPackageName());
		assertTrue(IsStoreVersion());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(activity.getPackageManager()).installPackage(other);
		assertTrue(IsAppInstalled("com.example.other"));
		assertFalse(IsAppInstalled("com.example.missing"));

		// With no account the result is null; after a com.google account is added, its name is
		// returned.
		assertNull(GetAccountUsername());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("someone@example.com", "com.google"));
		assertEquals("someone@example.com", GetAccountUsername());
	}

	@Test
	public void toastOnlyWithFocusAndVibrate()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Before window focus the toast is suppressed; the duration argument is passed through, as
		// the 1 below shows.
		SendToastMessage("hidden", 0);
		assertEquals(0, ShadowToast.shownToastCount());
		controller.windowFocusChanged(true);
		SendToastMessage("shown", 1);
		assertEquals("shown 1", ShadowToast.getTextOfLatestToast() + " " + ShadowToast.getLatestToast().getDuration());

		Vibrate(250);
		assertEquals(250, shadowOf(controller.get().getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void settingsStorage()
	{
		start();
		FTTKCStorage.SaveSetting("name", "value");
		assertEquals("value", FTTKCStorage.LoadSetting("name"));
		assertTrue(FTTKCStorage.SettingExisits("name") && !FTTKCStorage.SettingExisits("other"));
		assertEquals("", FTTKCStorage.LoadSetting("other"));
		// Switching the settings name moves reads and writes to a separate store, so name is
		// absent there.
		FTTKCStorage.SetSettingName("Second");
		try
		{
			assertFalse(FTTKCStorage.SettingExisits("name"));
			FTTKCStorage.SaveSetting("name", "second");
			assertEquals("second", FTTKCStorage.LoadSetting("name"));
		}
		finally
		{
			// Restores the store the other tests use; the final assert shows the first store kept
			// its value.
			FTTKCStorage.SetSettingName("MySettings");
		}
		assertEquals("value", FTTKCStorage.LoadSetting("name"));
	}

	/**
	 * Sorting makes the output independent of directory order; an empty folder gives an empty
	 * string.
	 */
	static String files(File dir)
	{
		String[] names = dir.list();
		Arrays.sort(names);
		return String.join(" ", names);
	}

	@Test
	public void saveFilesRenameDeleteByMaskAndList() throws Exception
	{
		File dir = start().getApplication().getExternalFilesDir(null);
		for (String name : "a.sav b.sav save01.bin save01.bin.bak mysave.bin old.tmp tmp.keep".split(" "))
			new File(dir, name).createNewFile();

		// Renaming a missing file changes nothing and does not throw.
		FTTFileManager.RenameFile("a.sav", "c.sav");
		FTTFileManager.RenameFile("missing.sav", "d.sav");
		assertEquals(2, FTTFileManager.GetFilesWithExtension(".sav"));
		// Index order is not fixed, so the two names are sorted before comparing.
		String[] listed = { FTTFileManager.GetFileNameWithExtension(".sav", 0), FTTFileManager.GetFileNameWithExtension(".sav", 1) };
		Arrays.sort(listed);
		assertEquals("b.sav c.sav", String.join(" ", listed));
		assertEquals(0, FTTFileManager.GetFilesWithExtension(".none"));

		// A mask must match the whole name, so b.sa leaves b.sav, and b.sav then deletes it.
		FTTFileManager.DeleteFilesWithMask("b.sa");
		FTTFileManager.DeleteFilesWithMask("b.sav");
		assertEquals("c.sav mysave.bin old.tmp save01.bin save01.bin.bak tmp.keep", files(dir));
		// save*.bin removes save01.bin but not save01.bin.bak or mysave.bin, because the match is
		// anchored at both ends.
		FTTFileManager.DeleteFilesWithMask("save*.bin");
		assertEquals("c.sav mysave.bin old.tmp save01.bin.bak tmp.keep", files(dir));
		// *.tmp removes old.tmp and leaves tmp.keep.
		FTTFileManager.DeleteFilesWithMask("*.tmp");
		assertEquals("c.sav mysave.bin save01.bin.bak tmp.keep", files(dir));
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "old.notes").createNewFile();
		// notes* removes notes.txt and leaves old.notes.
		FTTFileManager.DeleteFilesWithMask("notes*");
		assertEquals("c.sav mysave.bin old.notes save01.bin.bak tmp.keep", files(dir));
		// An empty mask removes every remaining file.
		FTTFileManager.DeleteFilesWithMask("");
		assertEquals("", files(dir));
	}

	@Test
	public void clipboardText()
	{
		MainActivity activity = start();
		assertNull(FTTClipboardMngr.getText());
		assertNull(FTTClipboardMngr.getPngData());
		FTTClipboardMngr.setText("copied");
		assertTrue(FTTClipboardMngr.haveText());
		assertEquals("copied", FTTClipboardMngr.getText());
		// An intent clip has no text, so getText gives null while getPngData reports the clip's
		// intent MIME type.
		activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newIntent("intent", new Intent("x")));
		assertNull(FTTClipboardMngr.getText());
		assertTrue(FTTClipboardMngr.getPngData().contains("text/vnd.android.intent"));
	}

	/**
	 * The boot counter file read back as text.
	 */
	String bootFile() throws Exception
	{
		return new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("BootAttempts").toPath()));
	}

	@Test
	public void bootAttemptsCountAndReset() throws Exception
	{
		// Start k leaves k in the file, and PreventVulkan is true only on the fourth start, where
		// the file holds 3.
		for (int boot = 0; boot <= 3; boot++)
		{
			start();
			assertEquals("" + boot, bootFile());
			assertEquals(boot == 3, FTTBootManager.PreventVulkan());
		}
		// This call raises the count to 4 and reports safe mode.
		assertTrue(FTTBootManager.ShouldEnterSafeMode());
		assertEquals("4", bootFile());

		// After a reset, this call writes 1 and reports neither safe mode nor the Vulkan block.
		FTTBootManager.SetBootNumber(0);
		assertFalse(FTTBootManager.ShouldEnterSafeMode() || FTTBootManager.PreventVulkan());
		assertEquals("1", bootFile());
		// Unparseable contents count as 0, so the next check also writes 1.
		java.nio.file.Files.write(app.getFileStreamPath("BootAttempts").toPath(), "x".getBytes());
		assertFalse(FTTBootManager.ShouldEnterSafeMode());
		assertEquals("1", bootFile());
	}
}
