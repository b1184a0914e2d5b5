package com.Alnolio.wepost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: starts the screens the app asks for, lets the main looper run
 * the app's own flow, and finishes the screens the app finishes. Nothing of the app is done here.
 */
public class AppHost {
	/**
	 * A stack of screens: the last one is on top.
	 */
	private final List<Screen> running = new ArrayList<Screen>();

	private static BackendServer server;

	/** A fresh start of the app's process, on a device with its external storage mounted. */
	public AppHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The logged-in user is static, so it is cleared here or a test would start with the
		// previous test's user.
		AppState.currentUser = null;
	}

	/**
	 * The backend replacement, started once and set as the app's server (AppConfig reads the
	 * setting once, so every test of this run shares it).
	 */
	public static synchronized BackendServer server() throws IOException {
		if (server == null) {
			server = BackendServer.start();
			// Set before the app first reads the setting; AppConfig would keep an earlier value.
			System.setProperty("app.server", server.getUrl());
		}
		return server;
	}

	/**
	 * Leaves the user logged in as the login route does (LoginActivity, BaseActivity.saveLoginConfig):
	 * the guide seen, the user JSON in the store, and the login_set names and password.
	 */
	public static void saveLogin(JSONObject user, String password) {
		MyApplication.getInstance().getPreferenceStore().setInt("guide", 1);
		MyApplication.getInstance().getPreferenceStore().setUser(user.toJSONString());
		RuntimeEnvironment.getApplication().getSharedPreferences("login_set", Context.MODE_PRIVATE).edit()
				.putString("loginname", user.getString("user_name")).putString("username", user.getString("user_name"))
				.putString("password", password).commit();
	}

	/** What the launcher sends to start the app. */
	public static Intent launcher() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** Starts the app from the launcher and lets it run; returns the screen it rests on. */
	public Activity launch() throws ClassNotFoundException, InterruptedException {
		start(launcher());
		return settle();
	}

	/** Starts a screen as the system would for this intent. */
	public Activity start(Intent intent) throws ClassNotFoundException {
		return start(intent, null, -1);
	}

	private Activity start(Intent intent, Activity caller, int requestCode) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The screen gets a parcelled copy of the intent, never the caller's own object.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, parcelled(intent));
		// The screen below is paused and stopped before the new one is set up.
		if (!running.isEmpty()) {
			running.get(running.size() - 1).cover();
		}
		controller.setup();
		running.add(new Screen(controller, caller, requestCode));
		return controller.get();
	}

	/**
	 * Lets the main looper run for the given time, then starts the screens the app opened and
	 * closes those it finished, handing their results back. The app's background threads
	 * (requests to the server) get real time to answer meanwhile.
	 */
	public Activity runFor(long millis) throws ClassNotFoundException, InterruptedException {
		Activity before = current();
		// For 2000 ms this is 20 steps of 100 ms of looper time, each with 25 ms of real sleep, so
		// about 500 ms of real time for the background threads.
		for (long step = 0; step < millis; step += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(25);
		}
		Activity top = current();
		// Both started intents are read before closeFinished, which may destroy and remove the top
		// screen.
		ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		closeFinished();
		// A start for a result goes first and remembers the top screen as caller, so the result
		// reaches it on finish.
		if (forResult != null && ours(forResult.intent)) {
			return start(forResult.intent, top, forResult.requestCode);
		}
		if (ours(next)) {
			return start(next);
		}
		// Only when finished screens were removed is the screen now on top resumed.
		if (current() != null && current() != before) {
			running.get(running.size() - 1).uncover();
		}
		return current();
	}

	/** A screen of this app; other apps' screens (a share target, say) are not this host's to start. */
	private static boolean ours(Intent intent) {
		return intent != null && intent.getComponent() != null
				&& RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName());
	}

	/**
	 * Runs until the app opens no other screen for a while and the backend has answered what it was
	 * asked meanwhile; returns the screen it rests on.
	 */
	public Activity settle() throws ClassNotFoundException, InterruptedException {
		Activity before;
		boolean asking;
		int rounds = 0;
		do {
			before = current();
			int asked = server == null ? 0 : server.requestsReceived();
			runFor(2000);
			// Another round is needed if requests arrived during this one or some are still
			// unanswered.
			asking = server != null && (server.requestsReceived() != asked || server.requestsReceived() != server.requestsAnswered());
		} while ((current() != before || asking) && ++rounds < 30);
		return current();
	}

	public Activity current() {
		return running.isEmpty() ? null : running.get(running.size() - 1).controller.get();
	}

	private void closeFinished() {
		// Walks from the top down, so remove(i) never shifts an index still to be visited.
		for (int i = running.size() - 1; i >= 0; i--) {
			Screen screen = running.get(i);
			Activity activity = screen.controller.get();
			if (activity.isFinishing()) {
				// The system takes the result as it stands at finish, a copy of its own.
				Intent result = parcelled(shadowOf(activity).getResultIntent());
				// A screen under the top one was stopped already (it may finish on a broadcast).
				screen.cover();
				screen.controller.destroy();
				running.remove(i);
				// A requestCode of -1, from start(intent), means no one waits for a result.
				if (screen.caller != null && screen.requestCode >= 0) {
					shadowOf(screen.caller).callOnActivityResult(screen.requestCode,
							shadowOf(activity).getResultCode(), result);
				}
			}
		}
	}

	/** What the system hands on of an intent: a copy through a Parcel, sharing nothing with the sender. */
	private static Intent parcelled(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// Rewinds the parcel; without it createFromParcel would read from the end of what was
			// written.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			// Recycled even when reading fails.
			parcel.recycle();
		}
	}

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final int requestCode;
		/** setup() leaves a screen resumed; it is stopped while another screen covers it. */
		boolean resumed = true;

		Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}

		/** As Android does with a screen another one opens over: paused, then stopped. */
		void cover() {
			if (resumed) {
				controller.pause().stop();
				resumed = false;
			}
		}

		/** Back on top: restarted (onRestart, onStart) and resumed. */
		void uncover() {
			if (!resumed) {
				controller.restart().resume();
				resumed = true;
			}
		}
	}

	/** The texts a user sees on the screen, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		return visibleTexts(activity.getWindow().getDecorView());
	}

	/** The texts a user sees in the view and the views under it, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, as on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are left out and the others trimmed.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
