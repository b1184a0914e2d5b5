/*
 * Checks where the launcher sends the app on each start. A first run shows the guide, which stores
 * the guide flag as 1 and leads to login. A run with the flag already set goes straight to login.
 * A user saved with AppHost.saveLogin opens the main screen, where each tab is clicked and exactly
 * one of the four tagged fragments must be visible and of the expected type.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.FindFragment;
import com.Alnolio.wepost.ui.GuideActivity;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PersonalHomepageFragment;
import com.Alnolio.wepost.ui.MessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The routes out of the launcher screen: first run, second run, and a saved user. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutesTest {
	private final AppHost host = new AppHost();

	@Test
	public void firstRunShowsGuideSavesFlagThenLogin() throws Exception {
		Activity guide = host.launch();
		assertTrue(guide instanceof GuideActivity);
		// The flag is already stored when the guide launches, before its button is pressed.
		assertEquals(1, MyApplication.getInstance().getPreferenceStore().getInt("guide"));

		guide.findViewById(R.id.btn_guide).performClick();
		assertTrue(host.settle() instanceof LoginActivity);
	}

	@Test
	public void secondRunGoesToLogin() throws Exception {
		// Setting guide to 1 beforehand is what makes this start a second run.
		MyApplication.getInstance().getPreferenceStore().setInt("guide", 1);
		assertTrue(host.launch() instanceof LoginActivity);
	}

	@Test
	public void savedUserOpensMainWithItsFourTabs() throws Exception {
		JSONObject user = new ServerClient(AppHost.server()).register("13800000001", "Ann", "password1");
		// Saved as the login route saves a user: the user JSON in the store, the names in login_set.
		AppHost.saveLogin(user, "password1");

		Activity main = host.launch();
		assertTrue(main instanceof MainActivity);
		assertShown(main, "first", HomePageFragment.class);

		// The three arrays are parallel: index i holds a tab, its fragment tag and its fragment
		// class. Home is clicked last, so the loop ends back on "first" after visiting every other
		// tab.
		int[] tabs = { R.id.fl_msg, R.id.fl_find, R.id.fl_person, R.id.fl_home };
		String[] tags = { "second", "third", "forth", "first" };
		Class<?>[] fragments = { MessageFragment.class, FindFragment.class, PersonalHomepageFragment.class, HomePageFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Half a second lets the tab switch finish before the fragments are inspected.
			host.runFor(500);
			assertShown(main, tags[i], fragments[i]);
		}
	}

	/**
	 * Scans all four tags and counts a fragment as shown when it exists and is not hidden. A
	 * second shown fragment fails with "two tabs shown". With none shown, shown stays null and
	 * isInstance(null) is false, so the type assert fails.
	 */
	private static void assertShown(Activity main, String tag, Class<?> type) {
		Fragment shown = null;
		for (String t : new String[] { "first", "second", "third", "forth" }) {
			Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(t);
			if (f != null && !f.isHidden()) {
				assertFalse("two tabs shown", shown != null);
				shown = f;
			}
		}
		assertTrue(type.isInstance(shown));
		assertEquals(tag, shown.getTag());
	}
}
