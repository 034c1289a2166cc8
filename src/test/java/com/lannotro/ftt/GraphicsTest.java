/*
 * Tests graphics setup under Robolectric: the reported surface size, EGL config choice and GLES
 * context creation through the GLSurfaceView's chooser and factory, FTTGraphicsOptions' saved
 * options, availability and apply or reboot logic, and the alignment of rendered system text.
 * start clears the static settings and availability maps before building an activity, so option
 * state never carries over. EGL calls go to a Proxy built by egl(), which records context creation
 * and other calls in calls so tests can compare exact sequences.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.FTTGraphicsOptions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.opengl.GLSurfaceView;

import com.lannotro.dls3.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.*;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest
{
	/**
	 * Short names for the API option index and the two variants, USER and AUTO.
	 */
	static final int API = GRAPHICS_OPTION_API, USER = VARIANT_USER, AUTO = VARIANT_AUTO;
	MainActivity activity;
	GLSurfaceView.EGLConfigChooser chooser;
	GLSurfaceView.EGLContextFactory factory;
	EGLDisplay display = EGL10.EGL_NO_DISPLAY;
	List<String> calls = new ArrayList<>();

	void start()
	{
		settingHashmap.clear();
		availabilityHashmap.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The chooser and factory are read from private GLSurfaceView fields, where the activity
		// installed them.
		chooser = ReflectionHelpers.getField(activity.mGLView, "mEGLConfigChooser");
		factory = ReflectionHelpers.getField(activity.mGLView, "mEGLContextFactory");
	}

	static String lastLog(String tag)
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void surfaceSizeGoesLargerSideFirst()
	{
		start();
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.mGLView, "mRenderer");
		// A 480×800 surface is reported as "800 480", larger side first. A 1280×720 surface is
		// already in that order.
		renderer.onSurfaceChanged(null, 480, 800);
		assertEquals("SetScreen 800 480", lastLog("FTTJNI"));
		renderer.onSurfaceChanged(null, 1280, 720);
		assertEquals("SetScreen 1280 720", lastLog("FTTJNI"));
	}

	/** The test's own EGL10: configs of the renderable types offered (" 4 64 "); a version 3 context fails with gles3Error. */
	EGL10 egl(int gles3Error, String offered)
	{
		// The proxy answers only from the arguments it receives. display is never inspected, so
		// EGL_NO_DISPLAY is enough.
		return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (proxy, m, a) -> {
			String name = m.getName();
			if (name.equals("eglChooseConfig"))
			{
				int[] attribs = (int[]) a[1];
				String config = "";
				// Steps over key/value pairs and stops before the last element. The config takes
				// the value of the last EGL_RENDERABLE_TYPE key.
				for (int i = 0; i < attribs.length - 1; i += 2)
					config = attribs[i] == EGL10.EGL_RENDERABLE_TYPE ? "" + attribs[i + 1] : config;
				String type = config;
				((EGLConfig[]) a[2])[0] = new EGLConfig() { public String toString() { return type; } };
				((int[]) a[4])[0] = offered.contains(" " + type + " ") ? 1 : 0;
				return true;
			}
			if (name.equals("eglCreateContext"))
			{
				// The client-version attribute is expected at index 1 of the attribute list,
				// giving "gles2" or "gles3". The call is recorded as "glesN on <config type>".
				String context = "gles" + ((int[]) a[3])[1];
				calls.add(context + " on " + a[1]);
				return new EGLContext() { public String toString() { return context; } };
			}
			if (name.equals("eglGetError"))
				return calls.get(calls.size() - 1).startsWith("gles3") ? gles3Error : EGL10.EGL_SUCCESS;
			// Any other call is recorded with its second argument, for example "eglDestroyContext
			// gles3", and returns true.
			calls.add(name + " " + a[1]);
			return true;
		});
	}

	@Test
	public void glesContextFollowsTheChosenConfig()
	{
		start();
		EGL10 egl = egl(EGL10.EGL_SUCCESS, " 4 64 ");

		// AUTO resolved through the AUTO variant
		SetGraphicsOption(API, AUTO, API_SETTING_GLES3);
		// With the AUTO variant set to GLES3, config 64 is picked, a gles3 context is made and the
		// version reads 0x30000.
		EGLConfig config = chooser.chooseConfig(egl, display);
		assertEquals("gles3", factory.createContext(egl, display, config).toString());
		assertEquals(0x30000, FTTContextFactory.GetGLESVersion());
		assertEquals(List.of("gles3 on 64"), calls);

		// A USER value overrides AUTO: GLES2 picks config 4 and the version reads 0x20000.
		SetGraphicsOption(API, USER, API_SETTING_GLES2);
		config = chooser.chooseConfig(egl, display);
		assertEquals("gles2", factory.createContext(egl, display, config).toString());
		assertEquals("gles2 on 4", calls.get(1));
		assertEquals(0x20000, FTTContextFactory.GetGLESVersion());

		SetGraphicsOption(API, USER, API_SETTING_AUTO);
		// With USER on AUTO and only type 4 offered, the chooser falls back to config 4. With
		// nothing offered, it throws IllegalArgumentException.
		assertEquals("4", chooser.chooseConfig(egl(0, " 4 "), display).toString());
		assertThrows(IllegalArgumentException.class, () -> chooser.chooseConfig(egl(0, ""), display));
	}

	@Test
	public void failedGles3FallsBackToGles2()
	{
		start();
		EGL10 egl = egl(EGL10.EGL_BAD_MATCH, " 4 64 ");
		SetOptionAvailability(API, API_SETTING_GLES2, true);
		SetOptionAvailability(API, API_SETTING_GLES3, true);
		SetOptionAvailability(API, API_SETTING_VULKAN, false);

		EGLConfig config = chooser.chooseConfig(egl, display);
		assertEquals("gles2", factory.createContext(egl, display, config).toString());
		// The gles3 context fails with EGL_BAD_MATCH and is destroyed, then gles2 is made on the
		// same config. GLES3 is marked unavailable and AUTO drops to GLES2.
		assertEquals(List.of("gles3 on 64", "eglDestroyContext gles3", "gles2 on 64"), calls);
		assertEquals(0x20000, FTTContextFactory.GetGLESVersion());
		assertFalse(GetOptionAvailability(API, API_SETTING_GLES3));
		assertEquals(API_SETTING_GLES2, GetGraphicsOption(API, AUTO));

		// with Vulkan available the API option stays
		SetOptionAvailability(API, API_SETTING_VULKAN, true);
		SetGraphicsOption(API, AUTO, API_SETTING_GLES3);
		factory.createContext(egl, display, config);
		// A further failed gles3 attempt leaves AUTO at GLES3 while Vulkan is available.
		assertEquals(API_SETTING_GLES3, GetGraphicsOption(API, AUTO));

		SetOptionAvailability(API, API_SETTING_GLES2, false);
		// With GLES2 unavailable too, no fallback remains and createContext throws.
		assertThrows(IllegalArgumentException.class, () -> factory.createContext(egl, display, config));
	}

	void writeOptions(int... ints) throws Exception
	{
		// Mode 0 replaces the options file. Each int is written as four big-endian bytes.
		try (DataOutputStream out = new DataOutputStream(activity.openFileOutput(mFilename, 0)))
		{
			for (int i : ints)
				out.writeInt(i);
		}
	}

	static String userOptions()
	{
		return GetGraphicsOption(0, USER) + " " + GetGraphicsOption(1, USER) + " " + GetGraphicsOption(2, USER);
	}

	@Test
	public void optionsLoadFromTheSavedFile() throws Exception
	{
		start();
		// A restart reloads the file. A leading 0 followed by 2 3 1 gives those USER values. A
		// leading 1 loads all zeros. A file holding only 0 and 2 sets the first option and leaves
		// the others 0.
		writeOptions(0, 2, 3, 1);
		start();
		assertEquals("2 3 1", userOptions());
		writeOptions(1, 2, 3, 1);
		LoadFile();
		assertEquals("0 0 0", userOptions());
		writeOptions(0, 2);
		LoadFile();
		assertEquals("2 0 0", userOptions());
	}

	@Test
	public void applySavesOnChangeRebootsOnQualityOrApi()
	{
		start();
		// without a launch intent RebootGame logs and returns instead of ending the test JVM
		shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, MainActivity.class));
		SetGraphicsOption(GRAPHICS_OPTION_QUALITY, AUTO, QUALITY_SETTING_HIGH);
		SetGraphicsOption(API, AUTO, API_SETTING_GLES3);

		// Values equal to the current USER values (0 0 0) write no file.
		ApplySettings(0, 0, 0);
		assertFalse(activity.getFileStreamPath(mFilename).exists());
		// AUTO and the value it resolves to compare equal
		ApplySettings(FPS_SETTING_60FPS, QUALITY_SETTING_HIGH, API_SETTING_GLES3);
		assertNull(lastLog(LOG_TAG));
		LoadFile();
		assertEquals("2 3 2", userOptions());

		// Changing quality alone logs RebootGame(). The log is cleared so that the next check sees
		// only the reboot caused by the API change.
		ApplySettings(2, QUALITY_SETTING_FAST, 2);
		assertEquals("RebootGame()", ShadowLog.getLogsForTag(LOG_TAG).get(0).msg);
		ShadowLog.clear();
		ApplySettings(2, 1, API_SETTING_GLES2);
		assertEquals("RebootGame()", ShadowLog.getLogsForTag(LOG_TAG).get(0).msg);
	}

	@Test
	public void verifySetupAndDeleteFile()
	{
		start();
		ApplySettings(1, 0, 0);
		// VerifySetup fails until AUTO is set for all three options and availability is set for
		// indices 0–2, 0–4 and 0–3 of options 0, 1 and 2. Index 2 is left unavailable.
		assertFalse(VerifySetup());
		for (int option = 0; option < 3; option++)
			SetGraphicsOption(option, AUTO, 1);
		assertFalse(VerifySetup());
		int[] counts = { 3, 5, 4 };
		for (int option = 0; option < 3; option++)
			for (int index = 0; index < counts[option]; index++)
				SetOptionAvailability(option, index, index != 2);
		assertTrue(VerifySetup());

		// DeleteFile removes the file and resets every USER value to 0, while API's AUTO value
		// stays 1 and the setup still verifies.
		DeleteFile();
		assertFalse(activity.getFileStreamPath(mFilename).exists());
		assertEquals("0 0 0", userOptions());
		assertEquals(1, GetGraphicsOption(API, AUTO));
		assertTrue(VerifySetup());
	}

	/** First and last column with ink. */
	static int[] ink(int align)
	{
		// One alpha byte per pixel, row by row, so i % 128 is the column. With no ink, the result
		// is {128, -1}.
		byte[] alpha = FTTSystemText.RenderSystemText("Hi", 128, 24, align);
		int min = 128, max = -1;
		for (int i = 0; i < alpha.length; i++)
			if (alpha[i] != 0)
			{
				min = Math.min(min, i % 128);
				max = Math.max(max, i % 128);
			}
		return new int[] { min, max };
	}

	/**
	 * NATIVE graphics mode gives real text rendering, which is needed for alpha values to appear
	 * in the buffer.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void systemTextAligned()
	{
		start();
		// Per the checks, align 0 is left, 1 is right and 2 is centre.
		int[] left = ink(0), right = ink(1), centre = ink(2);
		assertTrue(left[0] < 4 && left[1] < 64);
		assertTrue(right[1] > 123 && right[0] > 64);
		// For centre, first plus last column lies within 6 of 128, so the midpoint is within 3 px
		// of 64. Its ink width matches left's within 1.
		assertTrue(Math.abs(centre[0] + centre[1] - 128) < 6 && Math.abs(centre[1] - centre[0] - left[1] + left[0]) < 2);
	}
}
