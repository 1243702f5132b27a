/*
 * Gives each test a fresh BackendServer on a free port and points the app's CLConstants hosts at
 * it; after the test it stops the server and clears the process-wide event bus and HTTP client.
 * restartServer rebuilds the server from a changed copy of the fixture resource. waitFor, texts
 * and screen are the polling and screen-reading helpers the tests share.
 */
package com.beldetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.backend.BackendServer;
import de.greenrobot.event.EventBus;
import com.net.AsyncHttpClientHelper;
import com.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Starts the backend stand-in on 127.0.0.1 for each test and points the app at it. */
public abstract class AppTestBase {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = new BackendServer();
		// Port 0 lets the system choose a free port, which is why the hosts are read only after
		// start.
		server.start(0);
		CLConstants.HOST = server.host();
		CLConstants.IMG_HOST = server.imgHost();
		// the guide has been seen: tests start at the main screen unless they say otherwise
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "firstIn", false);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// the app-wide bus and HTTP client outlive the test's screens and main looper: each test gets new ones
		for (Field shared : new Field[] { EventBus.class.getDeclaredField("defaultInstance"),
				AsyncHttpClientHelper.class.getDeclaredField("client") }) {
			// Both fields are private statics, so they are opened by reflection and set with a
			// null instance.
			shared.setAccessible(true);
			shared.set(null, null);
		}
	}

	/** Restarts the backend stand-in from the fixture as changed by change. */
	protected void restartServer(Consumer<JSONObject> change) throws Exception {
		// Each new server has a new port, so CLConstants is pointed at it again.
		server.stop();
		JSONObject fixture;
		// Parses a fresh copy of the fixture, so change affects only this test's server.
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/fixture.json")) {
			fixture = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		change.accept(fixture);
		server = new BackendServer(fixture.toJSONString());
		server.start(0);
		CLConstants.HOST = server.host();
		CLConstants.IMG_HOST = server.imgHost();
	}

	/** Runs the main looper (where replies are delivered) until the condition holds, at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked after each looper idle, every 20 ms, and at least once even
		// past the deadline; an exception it throws fails the test at once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Every text shown under the view, in order, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view is skipped along with its whole subtree, and empty texts add no
		// line.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	public static String screen(Activity a) {
		// Only the activity window's decor view is read, so popups and dialogs in their own
		// windows are left out.
		return texts(a.getWindow().getDecorView());
	}
}
