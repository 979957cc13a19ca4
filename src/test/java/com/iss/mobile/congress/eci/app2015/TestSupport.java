package com.iss.mobile.congress.eci.app2015;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.iss.mobile.congress.eci.app2015.activities.MainActivity;

import server.CongressServer;

/**
 * What the tests and the launcher share: the content server stand-in on the port of
 * R.string.server_address, and running the main looper while background tasks work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static CongressServer startServer() throws Exception {
		String address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
		return CongressServer.start(URI.create(address).getPort(), new File("stubs/server"));
	}

	private static final List<Runnable> HELD_TASKS = new ArrayList<>();

	/** Holds the background work of the AsyncTasks started from now on until runHeldTasks. */
	public static void holdTasks() {
		ShadowPausedAsyncTask.overrideExecutor(HELD_TASKS::add);
	}

	/** Runs the held background work, in the order the tasks were started. */
	public static void runHeldTasks() {
		while (!HELD_TASKS.isEmpty()) {
			HELD_TASKS.remove(0).run();
		}
	}

	/** Runs the main looper until done holds; fails after timeoutMs. */
	public static void runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Starts the launcher activity as the app does and runs the start-up flow until it opens its
	 * next screen; returns the launcher (its next started activity holds that screen's intent).
	 */
	public static Activity startUp() throws InterruptedException {
		// The host's part: a device has an ANDROID_ID, Robolectric's has none.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		final MainActivity main = controller.get();
		runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 30000);
		return main;
	}

	/** Builds, starts and resumes the activity of the intent another screen started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
