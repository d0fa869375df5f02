/*
 * Wraps every test in the server's life cycle: before() clears the cached user and starts the
 * server with the proxy. after() stops the server and drops the database helper singleton, so the
 * next test gets a fresh, empty store. Tests sign in with signIn, which drives the app's real
 * client against that server. UI tests whose work crosses background threads use await to pump the
 * paused main looper.
 */
package com.selnedor.testutil;

import android.content.Context;
import android.os.Looper;

import com.cyrorel.assistant.server.ContactServer;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.data.UserData;
import com.selnedor.user.User;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's server stand-in for each test and points the JVM's HTTP proxy at it, so the
 * app's URLs reach it and nothing else. After the test the server stops; the proxy setting stays
 * (a closed local port), so no later request can leave the machine.
 *
 *   @Rule public ServerRule serverRule = new ServerRule();
 */
public class ServerRule extends ExternalResource {

	/**
	 * Set only in before(), so server() returns null outside a running test.
	 */
	private AppServer server;

	@Override
	protected void before() throws Throwable {
		// User caches the signed-in user in static fields, which outlive an earlier test's app.
		User.userQuit(RuntimeEnvironment.getApplication());
		server = AppServer.startWithProxy();
	}

	@Override
	protected void after() {
		server.stop();
		// The app's database helper is a static singleton and would outlive Robolectric's
		// per-test application (and its data): drop it so the next test starts empty.
		try {
			// Reaches the private static field named "instance". If that field is renamed, the
			// lookup fails and the wrapped exception fails the test.
			Field instance = RsSQLiteHelper.class.getDeclaredField("instance");
			instance.setAccessible(true);
			RsSQLiteHelper helper = (RsSQLiteHelper) instance.get(null);
			// The helper stays null when the test never opened the database.
			if (helper != null) {
				// Closing before clearing releases the open connection that the cleared reference
				// could no longer reach.
				helper.close();
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public AppServer server() {
		return server;
	}

	/**
	 * Signs the mobile in through the app's server client with the code the server issued, and
	 * stores the user and token as the login screen does (no IM login). Needs the RecordProvider.
	 */
	public UserData signIn(Context context, String mobile) {
		ContactServer client = new ContactServer(context);
		// The code must be requested first; otherwise issuedCheckCode has nothing to return for
		// this mobile.
		client.sendCheckCode(mobile);
		UserData user = client.login(mobile, server.issuedCheckCode(mobile));
		// Both stores are needed: addUser keeps the user record and saveUser its name and
		// nickname.
		User.addUser(context, user);
		User.saveUser(context, user.userName, user.nickName);
		return user;
	}

	/**
	 * Runs the main looper until the condition holds: AsyncTasks work on real background threads
	 * and post their results to the (paused) main looper. Fails after 10 s.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is computed once, 10000 ms from the first call.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check delivers results already posted by background threads. The
			// condition is checked once more before the timeout is thrown, and the 20 ms sleep
			// lets those threads progress between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 10 s");
			}
			Thread.sleep(20);
		}
	}
}
