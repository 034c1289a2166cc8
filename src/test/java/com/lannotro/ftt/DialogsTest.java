/*
 * Robolectric tests for native dialogs and for the web-page and email intents. Each dialog button
 * reports its index, which the tests read back as the newest FTTJNI log message after idling the
 * main looper. Dialogs are shown with the built-in buttons or on the terms layout with its own
 * text view and three buttons, and negative layout or view ids show nothing. The intent tests read
 * what the game started from the activity's shadow.
 */
package com.lannotro.ftt;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lannotro.dls3.MainActivity;
import com.lannotro.dls3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	/**
	 * JUnit builds a new instance per test, so each test gets its own started game.
	 */
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Idles first so button callbacks posted to the main thread have logged; throws if nothing was
	 * logged.
	 */
	static String lastJNI()
	{
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FTTJNI");
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Null when no dialog has been shown.
	 */
	static AlertDialog latest()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(AlertDialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void builderDialogButtons()
	{
		int[] buttons = { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL };
		// Each round opens a fresh dialog and clicks one button: positive reports 0, negative 1
		// and neutral 2, and the click closes the dialog.
		for (int i = 0; i < 3; i++)
		{
			new FTTNativeDialog().ShowNativeDialog("Title", "Message", "Yes", "No", "Later");
			assertEquals("Message", shadowOf(latest()).getMessage());
			latest().getButton(buttons[i]).performClick();
			assertEquals("NativeDialogButton " + i, lastJNI());
			assertFalse(latest().isShowing());
		}
		// Null labels hide the negative and neutral buttons.
		new FTTNativeDialog().ShowNativeDialog("Title", "Message", "Yes", null, null);
		assertTrue(latest().getButton(BUTTON_POSITIVE).isShown());
		assertFalse(latest().getButton(BUTTON_NEGATIVE).isShown() || latest().getButton(BUTTON_NEUTRAL).isShown());
	}

	@Test
	public void scrollTextDialog()
	{
		// With a layout and text view id the message goes into that view. The null positive label
		// hides its button, and negative still reports index 1.
		activity.mNativeDialog.ShowNativeDialog("Terms", "Long text", null, "Decline", null, R.layout.terms_of_service, R.id.textViewWithScroll);
		assertEquals("Long text", text(latest(), R.id.textViewWithScroll));
		assertFalse(latest().getButton(BUTTON_POSITIVE).isShown());
		latest().getButton(BUTTON_NEGATIVE).performClick();
		assertEquals("NativeDialogButton 1", lastJNI());
	}

	@Test
	public void gameDialogOnTermsLayout()
	{
		// The 200 extra lines make the text overflow, so it can scroll.
		String terms = "Please read" + "\nterm".repeat(200);
		activity.mNativeDialog.ShowNativeDialog("Terms", terms, "Read", "Privacy", "Accept");
		AlertDialog dialog = latest();
		assertEquals(terms, text(dialog, R.id.textViewWithScroll));
		// Idles so layout has run before the scroll position is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView tv = dialog.findViewById(R.id.textViewWithScroll);
		int scrolled = tv.getScrollY();
		// Dragging from y 160 to y 10 moves the finger up 150 px and must scroll the text down
		// from 0.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 160 : 10, 0));
		assertTrue(scrolled == 0 && tv.getScrollY() > 0);
		int[] ids = { R.id.TOSbutton1, R.id.TOSbutton2, R.id.TOSbutton3 };
		// Buttons report 0, 1 and 2; the dialog stays open after the first two and closes after
		// the third.
		for (int i = 0; i < 3; i++)
		{
			assertEquals(new String[] { "Read", "Privacy", "Accept" }[i], text(dialog, ids[i]));
			dialog.findViewById(ids[i]).performClick();
			assertEquals("NativeDialogButton " + i, lastJNI());
			assertEquals(i < 2, dialog.isShowing());
		}
	}

	@Test
	public void negativeLayoutIdsShowNothing()
	{
		int layout = R.layout.terms_of_service, text = R.id.textViewWithScroll, b = R.id.TOSbutton1;
		// Each of the four calls has one negative id, and none may open a dialog.
		FTTNativeDialog.ShowNativeDialog("T", "M", "1", "2", "3", -1, text, b, b, b);
		FTTNativeDialog.ShowNativeDialog("T", "M", "1", "2", "3", layout, -1, b, b, b);
		activity.mNativeDialog.ShowNativeDialog("T", "M", "1", "2", "3", -1, text);
		activity.mNativeDialog.ShowNativeDialog("T", "M", "1", "2", "3", layout, -1);
		assertNull(latest());
	}

	@Test
	public void webPageAndEmailIntents() throws Exception
	{
		// false starts a plain VIEW intent; true wraps the same VIEW intent in a chooser.
		FTTURLManager.OpenWebpage("https://example.com/news", false);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
		FTTURLManager.OpenWebpage("https://example.com/help", true);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		assertEquals("https://example.com/help", ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		// FileProvider caches its roots statically, and each test has new folders.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// The file is never created; only its content URI goes into the mail.
		File file = new File(activity.getFilesDir(), "profile.zip");
		FTTEmailManager.EmailAttachment("Profile", "See attached", file.getPath());
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Profile See attached", email.getStringExtra(Intent.EXTRA_SUBJECT) + " " + email.getStringExtra(Intent.EXTRA_TEXT));
		// The path under getFilesDir maps to the provider's files root.
		assertEquals("content://com.lannotro.dls3.fileprovider/files/profile.zip", email.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}
}
