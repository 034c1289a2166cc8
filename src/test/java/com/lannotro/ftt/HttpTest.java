/*
 * Tests FTTDeviceManager's connectivity probe and FTTHttpDownloadManager under Robolectric,
 * against a JDK HttpServer on a loopback port chosen per test. Downloads are addressed by integer
 * handles from Init. Tests start one, then poll GetState while idling the main looper. The asserts
 * read the states as 1 in progress, 2 done, and 3 or 4 failed. The server contexts give a success,
 * a 404, an echo of method, header and body, a redirect, and a request that is never answered.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannotro.dls3.MainActivity;
import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class HttpTest
{
	HttpServer server;
	/**
	 * A cached pool gives each exchange its own thread, so the unanswered /silent request cannot
	 * block others. shutdownNow in stopServer ends it.
	 */
	ExecutorService executor = Executors.newCachedThreadPool();
	String base;
	/**
	 * The field initializer runs per test instance, so each test gets a fresh activity and
	 * manager.
	 */
	FTTHttpDownloadManager http = Robolectric.buildActivity(MainActivity.class).setup().get().mHttpDownloadManager;

	static void reply(HttpExchange exchange, int code, String body) throws java.io.IOException
	{
		// body.length() is the byte count only because every body here is ASCII.
		exchange.sendResponseHeaders(code, body.length());
		exchange.getResponseBody().write(body.getBytes());
		exchange.close();
	}

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data", e -> reply(e, 200, "payload"));
		server.createContext("/missing", e -> reply(e, 404, "not\nhere"));
		server.createContext("/echo", e -> reply(e, 200, e.getRequestMethod() + " " + e.getRequestHeaders().getFirst("X-Game") + " " + new String(e.getRequestBody().readAllBytes())));
		server.createContext("/moved", e -> {
			e.getResponseHeaders().add("Location", "/data");
			reply(e, 302, "");
		});
		// The handler returns without replying or closing, so the client waits until its timeout.
		server.createContext("/silent", e -> { }); // never answers
		server.setExecutor(executor);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
		executor.shutdownNow();
	}

	@Test
	public void internetProbeIsTrueOnlyFor200()
	{
		assertTrue(FTTDeviceManager.TestInternetConnectivity(base + "/data"));
		assertFalse(FTTDeviceManager.TestInternetConnectivity(base + "/missing"));
		// Once the server has stopped, the probe cannot connect and returns false.
		server.stop(0);
		assertFalse(FTTDeviceManager.TestInternetConnectivity(base + "/data"));
	}

	/** Starts a download and runs the main looper until it is no longer in progress (1). */
	int download(int handle, String path) throws Exception
	{
		http.StartDownload(handle, base + path);
		assertEquals(1, http.GetState(handle));
		// Polls at most 500 × 20 ms = 10 s, idling the main looper so completion posted there is
		// applied.
		for (int i = 0; i < 500 && http.GetState(handle) == 1; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return http.GetState(handle);
	}

	@Test
	public void getAndPostDownloads() throws Exception
	{
		int get = http.Init();
		assertEquals(2, download(get, "/data"));
		assertEquals(200, http.GetResponseCode(get));
		assertEquals("payload", new String(http.GetData(get)));
		// Both the received size and the expected size are 7, the length of "payload".
		assertEquals("7 7", http.GetDataSize(get) + " " + http.GetExpectedDataSize(get));
		assertNotNull(http.GetDate(get));
		assertNull(http.GetError(get));

		int post = http.Init();
		// Post data turns the request into a POST. The echo shows the method, the header value and
		// the body.
		http.SetPostData(post, "score=10");
		http.SetRequestProperty(post, "X-Game", "dls");
		assertEquals(2, download(post, "/echo"));
		assertEquals("POST dls score=10", new String(http.GetData(post)));
	}

	@Test
	public void httpErrorsRedirectsAndTimeouts() throws Exception
	{
		int handle = http.Init();
		assertEquals(4, download(handle, "/missing"));
		assertEquals(404, http.GetResponseCode(handle));
		// The error string carries the code and the body with its newline dropped ("not\nhere"
		// becomes "nothere"). A failed download keeps no data.
		assertEquals("mResponseCode=404 errorString=nothere", http.GetError(handle));
		assertNull(http.GetData(handle));

		// Redirects are not followed by default, so the 302 ends in state 4. With following
		// enabled, the same handle fetches /data.
		assertEquals(4, download(handle, "/moved"));
		assertEquals(302, http.GetResponseCode(handle));
		http.SetFollowRedirects(handle, true);
		assertEquals(2, download(handle, "/moved"));
		assertEquals("payload", new String(http.GetData(handle)));

		http.SetTimeout(handle, 1);
		// A timeout of 1 against a server that never answers ends in state 3 with an error set.
		assertEquals(3, download(handle, "/silent"));
		assertNotNull(http.GetError(handle));
	}

	@Test
	public void unknownHandlesAnswerDefaults()
	{
		// 42 never came from Init, so these calls do nothing and every getter answers 0 or null.
		http.StartDownload(42, base + "/data");
		http.SetTimeout(42, 1);
		assertEquals(0, http.GetState(42) + http.GetResponseCode(42) + http.GetDataSize(42) + http.GetExpectedDataSize(42));
		assertNull(http.GetData(42));
		assertNull(http.GetDate(42));
		assertNull(http.GetError(42));
	}
}
