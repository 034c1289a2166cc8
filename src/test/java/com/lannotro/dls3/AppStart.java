/*
 * Starts the app as a launcher would, by resolving the manifest's launch intent through the
 * package manager, and runs the activity through create, start and resume. It then drains the main
 * looper and prints the application, activity, view tree, manager fields, safe-mode outcome and
 * engine log. It only prints; it asserts nothing.
 */
package com.lannotro.dls3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannotro.ftt.FTTMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Starts the game as its host does: the launcher from the manifest, through the package manager,
 * taken through create, start and resume; prints what came up. Run: mvn -q -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		// asSubclass throws if the manifest's launcher is not an Activity.
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Runs the work posted to the main looper during start-up, so its effects appear in the
		// printout.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("application: " + activity.getApplication().getClass().getName());
		System.out.println("activity:    " + activity.getClass().getName() + " (finishing: " + activity.isFinishing() + ")");
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("managers:");
		// An exact PUBLIC match skips public static fields such as mThis and ms_bEnterSafeMode, so
		// only the instance manager fields are printed.
		for (Field f : FTTMainActivity.class.getDeclaredFields())
			if (f.getModifiers() == Modifier.PUBLIC)
				System.out.println("  " + f.getName() + " = " + (f.get(activity) == null ? "null" : f.get(activity).getClass().getName()));
		// The next started activity is the safe-mode intent when the boot manager asked for one,
		// and null otherwise.
		System.out.println("safe mode: " + FTTMainActivity.ms_bEnterSafeMode + ", next activity: " + shadowOf(activity).getNextStartedActivity());
		System.out.println("FTTJNI received:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FTTJNI"))
			System.out.println("  " + item.msg);
	}

	private static void print(View view, String indent)
	{
		// Views without an id have a negative id, so no id is printed for them.
		System.out.println(indent + view.getClass().getName() + (view.getId() > 0 ? " #" + view.getId() : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
