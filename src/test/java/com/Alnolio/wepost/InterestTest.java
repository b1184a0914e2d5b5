/*
 * Logs in a user who already has two interests, opens the profile from the Me tab and adds three
 * more on the Interest screen. It then checks that the profile, the stored user and the server all
 * hold the five. The helper tap turns a tag number into a row and cell of the list. The test also
 * checks that four picks in total leave the Interest screen in place.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.InterestActivity;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PersonalDataAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking interests: Me > PersonalData > Interest (the first login's pick is in RegisterTest). */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {
	private final AppHost host = new AppHost();

	/** Taps the interest cell of tag number n (1-based): three cells to a row. */
	private static void tap(Activity interest, int n) {
		ListView list = (ListView) interest.findViewById(R.id.lv_interest);
		int[] cells = { R.id.rl_root1, R.id.rl_root2, R.id.rl_root3 };
		// For n = 7 the row is (7-1)/3 = 2 and the cell is (7-1)%3 = 0, so rl_root1. Subtracting
		// the first visible position turns that row into a child index, because getChildAt reaches
		// only rows on screen.
		list.getChildAt((n - 1) / 3 - list.getFirstVisiblePosition()).findViewById(cells[(n - 1) % 3]).performClick();
	}

	@Test
	public void interestsPickedFromTheProfileAreSavedAndShown() throws Exception {
		JSONObject user = SettingsTest.loggedIn("13900000051", "Hana51", "password51");
		Activity main = host.launch();
		assertTrue(main instanceof MainActivity);
		CollectTest.meTab(host, main).findViewById(R.id.ll_profile).performClick();
		Activity profile = host.settle();
		assertTrue(profile instanceof PersonalDataAcitivity);
		assertEquals("Painting、Literature", ((TextView) profile.findViewById(R.id.tv_hobby)).getText().toString());

		profile.findViewById(R.id.ll_hobby).performClick();
		Activity interest = host.settle();
		assertTrue(interest instanceof InterestActivity);

		// Five are needed: with four the button counts the one still missing and sends nothing.
		tap(interest, 4);
		tap(interest, 6);
		// The count is 1 because tags 1 and 2 came with the user, so tapping 4 and 6 makes four of
		// the five picks.
		assertEquals(interest.getString(R.string.interest_count_des, 1),
				((TextView) interest.findViewById(R.id.btn_attention)).getText().toString());
		interest.findViewById(R.id.btn_attention).performClick();
		assertTrue(host.settle() instanceof InterestActivity);

		tap(interest, 7);
		interest.findViewById(R.id.btn_attention).performClick();
		assertTrue(host.settle() instanceof PersonalDataAcitivity);
		assertEquals("Painting、Literature、Music、Travel、Food",
				((TextView) profile.findViewById(R.id.tv_hobby)).getText().toString());
		// The ids are stored comma-delimited with a leading and a trailing comma, with tags 1 and
		// 2 kept ahead of the three new ones.
		assertEquals(",1,2,4,6,7,", JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(),
				WP_User.class).getUser_interest_in());
		JSONObject again = new ServerClient(AppHost.server()).logIn("13900000051", "password51");
		assertEquals(",1,2,4,6,7,", again.getString("user_interest_in"));
		assertEquals(user.getString("user_ID"), again.getString("user_ID"));
	}
}
