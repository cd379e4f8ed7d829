package com.drarimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.drarimex.HttpClientClass.HttpConfig;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Points the app at the backend stand-in and waits for the server's answers.
 * The setting is the system property "app.server" (a base URL such as http://127.0.0.1:8080); without it a fresh
 * stand-in is started on a free loopback port.
 */
public class AppTestHelper {
	public static BackendServer server;
	/** The controllers of the screens that open() made, to rebuild or close them as Android does. */
	static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Starts the stand-in (unless app.server names one), points the app at it, returns the base URL. */
	public static String startBackend() throws Exception {
		controllers.clear();
		String base = System.getProperty("app.server");
		if (base == null) {
			server = BackendServer.start(0);
			base = server.baseUrl();
		}
		HttpConfig.server_d = base;
		HttpConfig.server_h5_web = base;
		PublicDataApplication.mServiceAgreement = base + "/explain/service/index.html";
		if (PublicDataApplication.mHttpInstance != null) {
			queue().stop();
			PublicDataApplication.mHttpInstance = null;
		}
		return base;
	}

	public static void stopBackend() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until every request Volley holds has been answered and delivered (at most 20 s). */
	public static void waitForServer() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (pending() == 0) {
				break;
			}
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper (for animations and timers), then waits for the server. */
	public static void pass(long millis) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		waitForServer();
	}

	/** Opens a screen as Android would for the intent (created, started, resumed, visible) and waits for its calls. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(c.get(), c);
		waitForServer();
		return c.get();
	}

	/** Rebuilds the screen as Android does on a rotation (state saved, destroyed, created again); returns the new one. */
	public static Activity recreate(Activity a) throws Exception {
		ActivityController<?> c = controllers.remove(a);
		c.recreate();
		controllers.put(c.get(), c);
		waitForServer();
		return c.get();
	}

	/** Closes the screen as Android does when the user leaves it (paused, stopped, destroyed). */
	public static void destroy(Activity a) {
		controllers.remove(a).pause().stop().destroy();
	}

	public static <T extends Activity> T open(Class<T> cls) throws Exception {
		return open(cls, new Intent());
	}

	/** Opens the screen that `from` started last, with the intent it was started with. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Saves the phone and password as a past login does, then opens the main screen, which logs in with them. */
	public static MainTabActivity loginAs(String phone, String password) throws Exception {
		PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.ACCOUNT_KEY, phone);
		PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.PASSWORD_KEY, password);
		return open(MainTabActivity.class);
	}

	static RequestQueue queue() throws Exception {
		Field f = HttpQMClient.class.getDeclaredField("mRequestQueue");
		f.setAccessible(true);
		return (RequestQueue) f.get(PublicDataApplication.mHttpInstance);
	}

	static int pending() throws Exception {
		if (PublicDataApplication.mHttpInstance == null) {
			return 0;
		}
		Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
		f.setAccessible(true);
		Set<?> current = (Set<?>) f.get(queue());
		synchronized (current) {
			return current.size();
		}
	}
}
