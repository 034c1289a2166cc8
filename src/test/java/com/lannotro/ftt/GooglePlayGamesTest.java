/*
 * Tests FTTGooglePlusManager under Robolectric against the Play Games client classes: sign-in, the
 * achievement and leaderboard screens, lifecycle disconnects, scores, snapshot saves with
 * conflicts, and a retry after an internal connection error. Each test takes the manager from a
 * freshly set-up activity, calls it and idles the main looper. It then reads the outcome from the
 * FTTJNI log tag, toasts, started intents and files. setProfileFilename names three files.
 * SaveGame uploads the contents of the upload file, the base file receives the cloud save, and
 * during a conflict the conflict file holds this device's copy.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.lannotro.dls3.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest
{
	ActivityController<MainActivity> controller;
	MainActivity activity;
	FTTGooglePlusManager gp;
	File base, conflict, upload;

	@Before
	public void start()
	{
		// Background tasks run in place; their onPostExecute still goes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		gp = activity.mGooglePlusManager;
		// The three save files sit in the app's files directory of each test's own activity.
		base = new File(activity.getFilesDir(), "base.sav");
		conflict = new File(activity.getFilesDir(), "conflict.sav");
		upload = new File(activity.getFilesDir(), "upload.sav");
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the newest FTTJNI message. With no such log the get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	static String lastJni()
	{
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FTTJNI");
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Decodes with the platform default charset, which is enough for the ASCII saves written here.
	 */
	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	void login()
	{
		gp.Login();
		idle();
		assertTrue(gp.LoggedIn());
	}

	@Test
	public void signInScreensLogoutAndLifecycle()
	{
		ShadowActivity shadow = shadowOf(activity);
		// Signed out, the achievements screen waits for the sign-in it starts.
		assertFalse(gp.ShowAchievements());
		// Sign-in is still in progress, and no screen has started until the idle completes it.
		assertTrue(gp.LoggingIn());
		assertNull(shadow.getNextStartedActivity());
		idle();
		assertTrue(gp.LoggedIn());
		assertEquals("areConnectedToGoogle true", lastJni());
		assertEquals("Google Sign-in Complete", ShadowToast.getTextOfLatestToast());
		// Once sign-in completes, the achievements screen is started for a result.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadow.getNextStartedActivityForResult().intent.getAction());

		// While signed in, leaderboard 0 opens at once, carrying its id as the leaderboard_id
		// extra.
		assertTrue(gp.ShowLeaderboards(0));
		assertEquals("YOUR_LEADERBOARD_ID", shadow.getNextStartedActivity().getStringExtra("leaderboard_id"));

		gp.Logout();
		assertFalse(gp.LoggedIn());
		// A negative index returns false while signed out. The VIEW_LEADERBOARDS screen starts
		// only after the idle.
		assertFalse(gp.ShowLeaderboards(-1));
		idle();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadow.getNextStartedActivity().getAction());

		// Stopping disconnects and starting again reconnects; a screen asking for a reconnect signs out.
		controller.pause().stop();
		assertFalse(gp.LoggedIn());
		controller.restart().resume();
		idle();
		assertTrue(gp.LoggedIn());
		// A screen returning RESULT_RECONNECT_REQUIRED signs out at once and reports false over
		// FTTJNI.
		shadow.receiveResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"), GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(gp.LoggedIn());
		assertEquals("areConnectedToGoogle false", lastJni());
	}

	@Test
	public void scoresSubmittedLoadedAndReadBack()
	{
		login();
		// An empty leaderboard counts as no scores.
		gp.LoadScores(0, true, 10);
		idle();
		assertFalse(gp.HaveOrWaitingForScores());

		// All three submits come from the same player, so the loaded board has one entry holding
		// the best score, 1234 (not the latest, 900), at rank 1. Index 1 is empty.
		gp.SubmitScore(0, 500);
		gp.SubmitScore(0, 1234);
		gp.SubmitScore(0, 900);
		gp.LoadScores(0, false, 10);
		idle();
		assertTrue(gp.HaveOrWaitingForScores());
		// The second argument caps the name's length, so the gamer name comes back cut to five
		// characters.
		assertEquals("Stand", gp.GetScoresName(0, 5));
		assertEquals("1", gp.GetScoresRank(0));
		assertEquals("1234", gp.GetScoresValue(0));
		assertEquals(gp.GetOurID(), gp.GetScorePlayerID(0));
		assertEquals("Stand-in Player", gp.GetGamerID());
		assertNull(gp.GetScoresValue(1));
	}

	@Test
	public void cloudSaveLoadAndDelete() throws Exception
	{
		login();
		// Setting the paths starts a load. With no cloud save yet, it reports no conflict and a
		// null path.
		gp.setProfileFilename(base.getPath(), conflict.getPath(), upload.getPath());
		idle();
		assertEquals("haveLoadedGoogleSavedGame false null", lastJni());

		// A shorter save over a longer one leaves exactly the shorter one.
		for (String data : new String[] { "a longer first save", "second" })
		{
			// A successful save copies the upload file's bytes to base and reports base's path
			// with no conflict.
			Files.write(upload.toPath(), data.getBytes());
			gp.SaveGame("desc");
			idle();
			assertEquals("haveLoadedGoogleSavedGame false " + base.getPath(), lastJni());
			assertEquals(data, read(base));
		}

		// Deleting removes both the cloud save and the base file, shows a toast and reports a null
		// path.
		gp.DeleteGame();
		idle();
		assertFalse(base.exists());
		assertEquals("Deleted base Snapshot", ShadowToast.getTextOfLatestToast());
		assertEquals("haveLoadedGoogleSavedGame false null", lastJni());
	}

	@Test
	public void conflictWritesBothFilesAndResolvesEitherWay() throws Exception
	{
		login();
		gp.setProfileFilename(base.getPath(), conflict.getPath(), upload.getPath());
		idle();
		// A second client on the same activity writes the same snapshot name, acting as another
		// device.
		GoogleApiClient otherDevice = new GoogleApiClient.Builder(activity).build();
		for (boolean keepBase : new boolean[] { true, false })
		{
			// Another device commits after this one opened the save, then this one saves.
			Snapshot theirs = Games.Snapshots.open(otherDevice, "YOUR_SAVE_NAME", true).await().getSnapshot();
			theirs.getSnapshotContents().writeBytes(("theirs " + keepBase).getBytes());
			Games.Snapshots.commitAndClose(otherDevice, theirs, SnapshotMetadataChange.EMPTY_CHANGE).await();
			Files.write(upload.toPath(), ("mine " + keepBase).getBytes());
			// Saving after the other device's commit gives a conflict. The log reports true with a
			// null path, base holds their data and the conflict file holds ours.
			gp.SaveGame("desc");
			idle();
			assertEquals("haveLoadedGoogleSavedGame true null", lastJni());
			assertEquals("theirs " + keepBase, read(base));
			assertEquals("mine " + keepBase, read(conflict));

			// true keeps base (theirs) and false keeps the conflict copy (mine). Either way the
			// conflict file is removed and base's path is reported.
			gp.ResolveConflict(keepBase, false, null);
			idle();
			assertEquals("haveLoadedGoogleSavedGame false " + base.getPath(), lastJni());
			assertEquals((keepBase ? "theirs " : "mine ") + keepBase, read(base));
			assertFalse(conflict.exists());
		}
	}

	@Test
	public void deleteWhoseResolveCannotRunLeavesLoadsWorking() throws Exception
	{
		login();
		gp.setProfileFilename(base.getPath(), conflict.getPath(), upload.getPath());
		idle();
		GoogleApiClient otherDevice = new GoogleApiClient.Builder(activity).build();
		for (boolean offline : new boolean[] { true, false })
		{
			Snapshot theirs = Games.Snapshots.open(otherDevice, "YOUR_SAVE_NAME", true).await().getSnapshot();
			theirs.getSnapshotContents().writeBytes("theirs".getBytes());
			Games.Snapshots.commitAndClose(otherDevice, theirs, SnapshotMetadataChange.EMPTY_CHANGE).await();
			Files.write(upload.toPath(), "mine".getBytes());
			gp.SaveGame("desc");
			idle();
			assertEquals("haveLoadedGoogleSavedGame true null", lastJni());

			// Offline the delete's resolve cannot start; with the open snapshot's file gone it throws.
			if (offline) gp.Logout();
			else for (File f : activity.getCacheDir().listFiles()) if (f.getName().startsWith("snapshot")) f.delete();
			gp.DeleteGame();
			idle();
			// After the delete that failed, a new login, load and resolve must still end with base
			// holding "theirs", so the failed delete left nothing that blocks later loads.
			login();
			gp.LoadGame(null, false);
			idle();
			gp.ResolveConflict(true, false, null);
			idle();
			assertEquals("haveLoadedGoogleSavedGame false " + base.getPath(), lastJni());
			assertEquals("theirs", read(base));
		}
	}

	@Test
	public void internalErrorRetriesSignIn() throws Exception
	{
		// Makes the next connect fail with INTERNAL_ERROR.
		GoogleApiClient.failNextConnect = new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null);
		gp.Login();
		idle();
		// After the failure, the manager is neither signed in nor signing in until the retry
		// fires.
		assertFalse(gp.LoggedIn() || gp.LoggingIn());
		// The retry waits two to three seconds, then signs in on a new client.
		for (int i = 0; i < 80 && !gp.LoggedIn(); i++)
		{
			// Polls at most 80 × 100 ms = 8 s, idling each time so the retry posted to the main
			// looper can run.
			Thread.sleep(100);
			idle();
		}
		assertTrue(gp.LoggedIn());
		assertEquals("areConnectedToGoogle true", lastJni());
	}
}
