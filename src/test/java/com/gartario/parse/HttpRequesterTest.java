/*
 * Tests HttpRequester against an HttpServer on loopback that replies with the request method, a
 * space and the request body. The listener records the result and service code, and whether it ran
 * on the main thread; the fields stay at null and zero when no callback comes. By default the
 * requester is expected to POST the map's fields but not its url entry, and to GET when passed
 * true. Going offline must send nothing, and a cancelled task must never call back.
 */
package com.gartario.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alvafen.Stand;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Requests against a loopback server that answers with the method and the body it received.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	private HttpServer server;
	private Activity activity;
	private Map<String, String> map;
	private String reply;
	private int serviceCode;
	private boolean onMainThread;
	/**
	 * Any callback sets reply and serviceCode, so a null reply together with a code of zero proves
	 * that nothing came back.
	 */
	private final AsyncTaskCompleteListener listener = (result, code) -> {
		reply = result;
		serviceCode = code;
		onMainThread = Looper.myLooper() == Looper.getMainLooper();
	};

	@Before
	public void setUp() throws Exception {
		// Port zero lets the system choose a free port, so tests do not collide. The actual port
		// is read back when the url is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// For a GET with no body this produces "GET " with a trailing space, which
			// getsWhenAsked expects.
			byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		map = new HashMap<String, String>();
		// The url entry tells the requester where to send the request. postsTheFieldsWithoutUrl
		// shows it is kept out of the posted fields.
		map.put("url", "http://localhost:" + server.getAddress().getPort() + "/echo");
		map.put("channel", "news");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postsTheFieldsWithoutUrl() throws Exception {
		new HttpRequester(activity, map, 1, listener);
		Stand.waitFor(() -> reply != null);
		// Only channel=news reaches the server, so the url entry is used as the address and not
		// sent as a field.
		assertEquals("POST channel=news", reply);
		assertEquals(1, serviceCode);
		// The result must be delivered on the main thread, since screens update views from the
		// callback.
		assertTrue(onMainThread);
	}

	@Test
	public void getsWhenAsked() throws Exception {
		new HttpRequester(activity, map, 2, true, listener);
		Stand.waitFor(() -> reply != null);
		assertEquals("GET ", reply);
		assertEquals(2, serviceCode);
	}

	/** Runs the main thread a while, long enough for a reply that should not come. */
	private void assertNoCallback() throws Exception {
		// Twenty rounds of idling with a 50 ms sleep give a reply about a second to arrive, which
		// is long enough on loopback.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNull(reply);
		assertEquals(0, serviceCode);
	}

	@Test
	public void offlineSendsNothing() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		new HttpRequester(activity, map, 1, listener);
		// An offline POST shows a toast, while an offline GET stays silent, and neither one calls
		// back.
		assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		new HttpRequester(activity, map, 1, true, listener);
		assertNull(ShadowToast.getLatestToast());
		assertNoCallback();
		// The url entry is still in the map after the requester refused to send.
		assertTrue(map.containsKey("url"));
	}

	@Test
	public void cancelledTaskGivesNoCallback() throws Exception {
		// Cancelling straight after construction must stop any callback, including one for a
		// request the constructor may already have started.
		new HttpRequester(activity, map, 1, listener).cancelTask();
		assertNoCallback();
	}
}
