package com.iss.mobile.congress.eci.app2015;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import server.CongressServer;

/**
 * Not a test: the program's start in its host. Starts the content server stand-in, launches
 * MainActivity through the manifest, lets the start-up flow run until it opens the home screen,
 * and prints that screen's name and texts. Run with {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		CongressServer server = TestSupport.startServer();
		try {
			Activity main = TestSupport.startUp();
			Activity screen = TestSupport.open(shadowOf(main).getNextStartedActivity());
			System.out.println("On screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
