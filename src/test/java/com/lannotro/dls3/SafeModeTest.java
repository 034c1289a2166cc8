/*
 * Robolectric tests for the safe-mode screen. One test counts game starts after the boot counter
 * is reset and checks that only the fourth start launches SafeModeActivity and raises the static
 * safe-mode flag. The others open the screen over a started game that holds two save files. They
 * check the advertising ID text, the delete and exit buttons, and the send button's permission
 * handshake, which ends in a mail carrying a zip of the saves. The game controller is kept in a
 * field so a test can resume the game, and so activities started by either screen can be read from
 * its shadow.
 */
package com.lannotro.dls3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lannotro.ftt.FTTBootManager;
import com.lannotro.ftt.FTTDeviceManager;
import com.lannotro.ftt.FTTFileManager;
import com.lannotro.ftt.FTTMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Safe mode (job 2): opened on the fourth start without a reset, and its four buttons. */
@RunWith(RobolectricTestRunner.class)
public class SafeModeTest
{
	/**
	 * Set by open(); tests use it to bring the game back after exit and to read the activities
	 * that were started.
	 */
	private ActivityController<MainActivity> game;

	/**
	 * The game must be set up first because the files folder is taken from its application. Each
	 * save file holds its own name as bytes, so a.sav and b.sav are both non-empty.
	 */
	private SafeModeActivity open() throws Exception
	{
		game = Robolectric.buildActivity(MainActivity.class).setup();
		File dir = FTTFileManager.getFilesDir(game.get().getApplication());
		for (String name : new String[] { "a.sav", "b.sav" })
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) { out.write(name.getBytes()); }
		// The screen is built directly, so the boot counter plays no part here.
		return Robolectric.buildActivity(SafeModeActivity.class).setup().get();
	}

	@Test
	public void fourthStartWithoutResetOpensSafeMode()
	{
		// The flag is static, so it is cleared before the loop expects it to stay false for starts
		// 1 to 3.
		FTTMainActivity.ms_bEnterSafeMode = false;
		// One start happens before the reset, so the loop's count begins at 0 whatever earlier
		// starts left in the counter.
		Robolectric.buildActivity(MainActivity.class).setup();
		FTTBootManager.SetBootNumber(0);
		// Starts 1 to 3 must start nothing toward safe mode; start 4 must both launch
		// SafeModeActivity and set the flag.
		for (int start = 1; start <= 4; start++)
		{
			MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent next = shadowOf(game).getNextStartedActivity();
			// next is null when the game started no activity, and that counts as not safe.
			boolean safe = next != null && SafeModeActivity.class.getName().equals(next.getComponent().getClassName());
			assertEquals(start == 4, safe);
			assertEquals(start == 4, FTTMainActivity.ms_bEnterSafeMode);
		}
	}

	@Test
	public void screenShowsIdDeletesAndExits() throws Exception
	{
		SafeModeActivity screen = open();
		// The ID text arrives later than setup. The loop polls up to 100 times at 20 ms, about 2
		// s, and idles the main looper each time so posted updates run.
		for (int i = 0; i < 100 && ((TextView) screen.findViewById(R.id.safe_mode_text)).length() == 0; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String id = AdvertisingIdClient.getAdvertisingIdInfo(screen).getId();
		assertTrue(((TextView) screen.findViewById(R.id.safe_mode_text)).getText().toString().contains(id));

		screen.findViewById(R.id.safe_mode_delete).performClick();
		// Both a.sav and b.sav must be gone, leaving the folder empty.
		assertEquals(0, FTTFileManager.getFilesDir(screen.getApplication()).listFiles().length);

		// Set true first, so the assert after the click shows that exit cleared it.
		FTTMainActivity.ms_bEnterSafeMode = true;
		screen.findViewById(R.id.safe_mode_exit).performClick();
		assertTrue(ShadowLog.getLogsForTag("FTTJNI").stream().anyMatch(l -> l.msg.equals("SafeModeExitSafeMode")));
		assertFalse(FTTMainActivity.ms_bEnterSafeMode);
		assertTrue(screen.isFinishing());

		// Toasts appear only while the game has window focus, so focus is given back before the
		// toast check.
		game.pause().resume().windowFocusChanged(true);
		FTTDeviceManager.SendToastMessage("back in the game", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("back in the game", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendMailsZipOfSaveFilesOnlyOncePermitted() throws Exception
	{
		SafeModeActivity screen = open();
		int[] denied = { PackageManager.PERMISSION_DENIED };
		int[] granted = { PackageManager.PERMISSION_GRANTED };
		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

		// The first click only requests permission, with write-storage first in the request.
		screen.findViewById(R.id.safe_mode_send).performClick();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		Object cancelled = shadowOf(screen).getLastRequestedPermission();
		// Empty result arrays leave the request unanswered. The next click must therefore build a
		// new request, which assertNotSame checks.
		screen.onRequestPermissionsResult(2, new String[0], new int[0]); // an interrupted request
		screen.findViewById(R.id.safe_mode_send).performClick(); // asks again
		assertNotSame(cancelled, shadowOf(screen).getLastRequestedPermission());
		// Drops the permission dialog, so the null check below sees only what the denial started.
		shadowOf(game.get()).clearNextStartedActivities(); // the permission dialog
		screen.onRequestPermissionsResult(2, asked, denied);
		assertNull(shadowOf(game.get()).getNextStartedActivity());

		// FileProvider caches its roots statically, and each test has new folders.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// The cache field is not public, so reflection needs it made accessible before clearing.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// Grants on the application shadow as well, so permission checks made inside the screen
		// agree with the result passed in.
		shadowOf(screen.getApplication()).grantPermissions(asked);
		screen.onRequestPermissionsResult(2, asked, granted);
		// The mail arrives wrapped in a chooser, and the ACTION_SEND intent sits in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(game.get()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Set<String> names = new HashSet<>();
		// Reads the attachment back through the content resolver from its EXTRA_STREAM URI and
		// collects only the entry names.
		try (ZipInputStream zip = new ZipInputStream(screen.getContentResolver().openInputStream(mail.getParcelableExtra(Intent.EXTRA_STREAM))))
		{
			for (ZipEntry e; (e = zip.getNextEntry()) != null; )
				names.add(e.getName());
		}
		// The zip must hold exactly the two save files and nothing else.
		assertEquals(Set.of("a.sav", "b.sav"), names);
	}
}
