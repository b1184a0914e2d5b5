package com.Alnolio.wepost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Alnolio.wepost.server.BackendServer;
import com.Alnolio.wepost.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -B -q test -Dtest=AppStart`. Starts the backend replacement, points the app's
 * server setting at it, launches the launcher screen and lets the app's own flow run, printing each
 * screen reached with its texts; then starts the app a second time. A screenshot of the last screen
 * goes to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = AppHost.server();
		try {
			System.out.println("backend replacement at " + server.getUrl());
			System.out.println("== first start (fresh install)");
			Activity last = launch();
			System.out.println("== second start");
			// A new host clears the in-memory user, but the preferences written during the first
			// start remain, as on a device.
			last = launch();
			screenshot(last, new File("target/app-start.png"));
		} finally {
			// AppHost keeps this instance, so a later AppHost.server() in the same JVM returns the
			// stopped server.
			server.stop();
		}
	}

	private Activity launch() throws Exception {
		AppHost host = new AppHost();
		Activity screen = host.start(AppHost.launcher());
		print(screen);
		// Ends only when a round of settle leaves the same screen and that screen is not the
		// guide.
		while (true) {
			Activity next = host.settle();
			if (next != screen) {
				screen = next;
				print(screen);
				continue;
			}
			// The user's part: the first-run guide waits for its start button.
			if (screen instanceof GuideActivity) {
				screen.findViewById(R.id.btn_guide).performClick();
				continue;
			}
			return screen;
		}
	}

	private static void print(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : AppHost.visibleTexts(screen)) {
			System.out.println("  text: " + text);
		}
	}

	private static void screenshot(Activity screen, File file) throws Exception {
		View root = screen.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, which a root that was never laid out has,
		// so each is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("screenshot: " + file.getPath());
	}
}
