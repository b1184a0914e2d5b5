package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.CreateGesturePasswordActivity;
import com.Alnolio.wepost.ui.GestureSetActivity;
import com.Alnolio.wepost.ui.SystemSetActivity;
import com.Alnolio.wepost.ui.UnlockGesturePasswordActivity;
import com.Alnolio.wepost.ui.view.LockPatternView;
import com.Alnolio.wepost.util.GesturePasswordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/**
 * Gesture lock: Set > GestureSet > CreateGesturePassword saves the gesture in the key file
 * and turns the lock on; coming back to the app then asks for it (UnlockGesturePassword), which
 * refuses a wrong gesture and lets the right one in; so does the next start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
	private final AppHost host = new AppHost();

	@Before
	public void freshProcess() {
		// The key file manager is held per process; a fresh process finds the key file anew.
		GesturePasswordManager.release();
	}

	@Test
	public void createdGestureIsAskedForOnReturnAndAWrongOneIsRefused() throws Exception {
		JSONObject user = new ServerClient(AppHost.server()).register("13800000942", "Gail", "password42");
		// Settings opens as this user, and the key file is named after that user.
		AppHost.saveLogin(user, "password42");

		Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SystemSetActivity.class));
		settings.findViewById(R.id.ll_xun_gesture).performClick();
		Activity gestureSet = host.settle();
		assertTrue(gestureSet instanceof GestureSetActivity);
		gestureSet.findViewById(R.id.ll_reset_gesture).performClick();
		Activity create = host.settle();
		assertTrue(create instanceof CreateGesturePasswordActivity);

		LockPatternView grid = (LockPatternView) create.findViewById(R.id.gesturepwd_create_lockview);
		draw(grid, 0, 1, 2, 5, 8); // the top row, then down the right side
		create.findViewById(R.id.btn_gesture_next).performClick();
		// The same pattern drawn a second time confirms it; the second Next saves it.
		draw(grid, 0, 1, 2, 5, 8);
		create.findViewById(R.id.btn_gesture_next).performClick();
		assertTrue(host.settle() instanceof GestureSetActivity);

		File[] keys = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
		// The files dir is empty before, so the only file must be the new key.
		assertEquals(1, keys.length);
		// Named for the user, as the next start (with the user loaded) looks for it.
		assertEquals(user.getString("user_name") + "_gesture.key", keys[0].getName());
		assertEquals(20, keys[0].length()); // the SHA-1 of the gesture, not the gesture itself
		// Saving the gesture also switches the lock on in the preferences.
		assertTrue(MyApplication.getInstance().getPreferenceStore().getGesturePassword());

		Activity unlock = leaveAndComeBack();
		assertTrue(unlock instanceof UnlockGesturePasswordActivity);
		LockPatternView lock = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		draw(lock, 0, 3, 6, 7, 8); // an "L"
		assertFalse(unlock.isFinishing());
		// After one wrong gesture, the tip is formatted with 4.
		assertEquals(unlock.getString(R.string.password_mistake_tip, 4),
				((TextView) unlock.findViewById(R.id.gesturepwd_unlock_text)).getText().toString());
		// Runs the main looper's delayed work for 2 s before the next try.
		idle(2000);
		draw(lock, 0, 1, 2, 5, 8);
		// The right gesture closes the unlock screen and goes back to GestureSet.
		assertTrue(unlock.isFinishing());
		assertTrue(host.settle() instanceof GestureSetActivity);

		// The app starts again: the lock asks for the gesture and refuses a wrong one.
		GesturePasswordManager.release();
		// A new AppHost launches the app as a fresh start, with the manager released just before.
		unlock = new AppHost().launch();
		assertTrue(unlock instanceof UnlockGesturePasswordActivity);
		draw((LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 3, 6, 7, 8);
		assertFalse(unlock.isFinishing());
	}

	/**
	 * The user leaves the app (Home) from a screen of it and comes back to it a while later.
	 */
	private Activity leaveAndComeBack() throws Exception {
		// A separate screen of the app, used only to go to the background and come back.
		ActivityController<SystemSetActivity> screen = Robolectric.buildActivity(SystemSetActivity.class).setup();
		// Background is set before the stop, so the app sees itself leave while its screen stops.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		screen.pause().stop();
		idle(1000);
		// Foreground is set before the restart, so the return is seen as coming back to the app.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		screen.restart().resume();
		return host.settle();
	}

	private static void importance(int importance) {
		// Fakes the running-process list as this app alone, with the given importance.
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
		app.importance = importance;
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Collections.singletonList(app));
	}

	/** Draws through the dots (0..8, row by row) with one finger. */
	private static void draw(LockPatternView grid, int... dots) {
		// The grid must be laid out; with zero size every dot would map to the same point.
		assertTrue(grid.getWidth() > 0);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			// Centre of the dot's column: dot 5 is column 2, so on a 300 px grid without padding x
			// = 2.5 * 100 = 250.
			float x = grid.getPaddingLeft() + (dots[i] % 3 + 0.5f) * (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 3f;
			// The same for rows: dot / 3 gives the row, so dot 5 is row 1 and y = 1.5 * 100 = 150.
			float y = grid.getPaddingTop() + (dots[i] / 3 + 0.5f) * (grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
			// One gesture: all events share the down time, each step is 50 ms later, the first is
			// DOWN and the rest are MOVE.
			MotionEvent event = MotionEvent.obtain(down, down + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
			grid.dispatchTouchEvent(event);
			event.recycle();
			// The finger lifts at the last dot 10 ms after the last move, which ends the pattern.
			if (i == dots.length - 1) {
				event = MotionEvent.obtain(down, down + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0);
				grid.dispatchTouchEvent(event);
				event.recycle();
			}
		}
	}

	private static void idle(long ms) {
		// Advances the main looper's clock and runs what falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
