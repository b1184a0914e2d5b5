/*
 * Checks two profile flows through the UI against the shared test server: viewing another user's
 * page, and editing one's own details. The first test sets up posts, a city and a follow through
 * ServerClient. It then opens PersonHomePage from a feed avatar, reads the AttentionInfo items in
 * the list adapter and the visible texts, and opens PersonalData from the about row. The second
 * test edits the about text and the address from the Me tab. It reads the result from three
 * places: the user JSON in the app's preference store, the server's /api/f_posts reply as another
 * user sees it, and the PersonalData screen.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.EditAddressActivity;
import com.Alnolio.wepost.ui.EditEmotionMeContactActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PersonalDataAcitivity;

import area.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Visiting a user: a feed avatar opens PersonHomePage, which loads /api/f_posts, and its
 * "about" opens PersonalData read-only. Editing the profile: Me > PersonalData > an editor
 * posts /api/uinfo_upd, saves the user and PersonalData shows the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private final AppHost host = new AppHost();

	@Test
	public void feedAvatarOpensTheUsersPageWithPostsAndProfile() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject hal = client.register("13800023001", "Hal23", "password23");
		// Sets the city that PersonalData later shows as "Lisbon".
		client.updateInfo(hal, "2", "Lisbon");
		client.postStatus(hal, "Hal on the hill");
		client.postStatus(hal, "Hal by the sea");
		JSONObject ida = client.register("13800023002", "Ida23", "password23");
		// The follow puts the owner's posts in the viewer's feed and gives the owner one fan.
		client.follow(ida, hal);

		Activity main = FeedTest.openMain(host, ida, "password23");
		// Finds the avatar whose tag is the owner's user_ID, so the click opens that user's page
		// and not another feed author's.
		View avatar = FollowTest.findTagged(main.getWindow().getDecorView(), R.id.iv_userheader, hal.getString("user_ID"));
		assertNotNull("Hal's avatar in the feed", avatar);
		avatar.performClick();
		Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		List<String> texts = AppHost.visibleTexts(page);
		assertTrue(texts.toString(), texts.contains("Hal by the sea"));
		ListView posts = (ListView) page.findViewById(R.id.lv_prtuxun);
		List<String> loaded = new ArrayList<String>();
		// Only AttentionInfo items are collected; any other adapter item, such as a header, is
		// skipped.
		for (int i = 0; i < posts.getAdapter().getCount(); i++) {
			Object item = posts.getAdapter().getItem(i);
			if (item instanceof AttentionInfo) {
				loaded.add(((AttentionInfo) item).getPost().getPost_content());
			}
		}
		// Newest first: the post made second leads the list.
		assertEquals("[Hal by the sea, Hal on the hill]", loaded.toString());
		// The page shows the nickname in upper case.
		assertTrue(texts.toString(), texts.contains("HAL23"));
		// One fan: the viewer who followed.
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
		// The follow button offers to unfollow, since the viewer already follows this user.
		assertEquals(page.getString(R.string.unfollow_user), ((TextView) page.findViewById(R.id.tv_attention)).getText().toString());

		page.findViewById(R.id.rl_about).performClick();
		Activity data = host.settle();
		assertTrue(data instanceof PersonalDataAcitivity);
		assertEquals("Hal23", ((TextView) data.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("Lisbon", ((TextView) data.findViewById(R.id.tv_address)).getText().toString());
		// For a visitor, an empty about reads "---" and its edit button is hidden, so the screen
		// is read-only.
		assertEquals("---", ((TextView) data.findViewById(R.id.tv_aboutme)).getText().toString());
		assertEquals(View.GONE, data.findViewById(R.id.btn_aboutme).getVisibility());
	}

	@Test
	public void aboutMeEditIsSentSavedAndShown() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject jon = client.register("13800024001", "Jon24", "password24");

		Activity main = FeedTest.openMain(host, jon, "password24");
		CollectTest.meTab(host, main).findViewById(R.id.ll_profile).performClick();
		Activity data = host.settle();
		assertTrue(data instanceof PersonalDataAcitivity);
		// On one's own profile, an empty about shows the introduce-yourself prompt instead of
		// "---".
		assertEquals(data.getString(R.string.introduce_yourself), ((TextView) data.findViewById(R.id.tv_aboutme)).getText().toString());

		data.findViewById(R.id.btn_aboutme).performClick();
		Activity editor = host.settle();
		assertTrue(editor instanceof EditEmotionMeContactActivity);
		((EditText) editor.findViewById(R.id.edt_aboutme)).setText("I like maps & tea");
		editor.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof PersonalDataAcitivity);

		// Sent without spaces, as the editor sends it; kept by the server and in the saved user.
		WP_User saved = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
		assertEquals("Ilikemaps&tea", saved.getUser_about());
		// A second user's token makes the f_posts request as a visitor would, so the value comes
		// from the server and not from the app's saved user.
		JSONObject visit = ServerClient.auth(client.register("13800024002", "Kim24", "password24"));
		visit.put("friend_ID", jon.getString("user_ID"));
		visit.put("atime", "0");
		assertEquals("Ilikemaps&tea", client.post("/api/f_posts", visit).getJSONObject("datas")
				.getJSONObject("userinfo").getString("user_about"));
		// The PersonalData screen still open behind the editor already shows the new text.
		assertEquals("Ilikemaps&tea", ((TextView) data.findViewById(R.id.tv_aboutme)).getText().toString());

		// An address picked on the wheels is saved as province, city and district with their commas.
		data.findViewById(R.id.ll_address).performClick();
		Activity address = host.settle();
		assertTrue(address instanceof EditAddressActivity);
		((WheelView) address.findViewById(R.id.wl_district)).setCurrentItem(1);
		address.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof PersonalDataAcitivity);
		String city = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class).getUser_city();
		// split drops empty trailing parts, so a length of three needs a saved city with two
		// commas and a non-empty district.
		assertEquals(city, 3, city.split(",").length);
	}
}
