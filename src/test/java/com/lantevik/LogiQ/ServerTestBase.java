/*
 * Gives each job test a live DispatchServer and a clean app session. Before each test the server
 * starts on a free port with its seed data, and the app's host and port preferences are pointed at
 * it. After each test the session is ended, Resource's static handles are cleared and the server
 * stops. The static helpers find views, pump the main looper and poll for results that arrive from
 * the server's thread.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import dispatchserver.DispatchServer;

/**
 * For job tests: starts the dispatch server stand-in on a free port before each test, with its seed data,
 * points the app's server setting at it, and ends the app's session after the test.
 * Riders of the seed data used most: 01011112222 (rno 101), 01033334444 (rno 102).
 */
public abstract class ServerTestBase {
	protected DispatchServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new DispatchServer("stubs/dispatch-data.txt");
		// Port 0 lets the server pick a free port, and the returned port is the one written to
		// preferences.
		int port = server.start(0);
		app = RuntimeEnvironment.getApplication();
		// Resource reaches the app through this context, so it is set before any Resource call.
		Resource.globalContext = app;
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("server_host", "127.0.0.1").putInt("server_port", port).commit();
		// a device's settings hold "0" here; Robolectric's hold nothing
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		Resource.m_si = new SETTING_INFO();
	}

	@After
	public void stopServer() {
		Resource.termiante();
		// Nulling the socket and handlers keeps the next test from seeing this test's session.
		Resource.mqsocket = null;
		Resource.g_OrderHandler = null;
		Resource.g_FinishHandler = null;
		Resource.currentContext = null;
		Resource.mbFilterCharge = false;	// the board sets it while the rider has allocated orders
		server.stop();
	}

	/** Logs in as the given rider through Resource.login, as LoginActivity does. */
	protected void login(String userId) {
		Resource.m_si.szUserID = userId;
		Resource.login();
		// Fails the test at once if Resource.login did not complete the login.
		assertTrue("login", Resource.bLoginFinsh);
	}

	/** The first view of the given type under root, depth first. */
	protected static <T extends View> T findView(View root, Class<T> type) {
		// Checks the root itself first, then each child in order, recursing fully into one child
		// before trying the next. The first match is returned, or null when none matches.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = findView(((ViewGroup) root).getChildAt(i), type);
				if (v != null)
					return v;
			}
		return null;
	}

	/** The text of the TextView with the given id on the screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most 5 s. */
	protected static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
		// 100 rounds of 50 ms give the 5 s bound, and a timeout returns false so the caller's
		// assert fails.
		for (int i = 0; i < 100; i++) {
			idle();
			if (cond.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}
}
