/*
 * Tests of following and of the follow lists, reached from MainActivity's Me tab through
 * CollectTest.meTab. Users and follows are set up through ServerClient, and the user is logged in
 * again so the Main session starts from the server's current record. openFromMe taps an item on
 * the Me tab and settles on the activity it starts. Rows are read as WP_User adapter items,
 * skipping header rows. findTagged finds a row's nickname view by its tagged item so that tapping
 * it opens that person's page.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PersonalAttentionAndFanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Following a user: from my fans list to a fan's page, whose follow button posts
 * /api/following and shows the status it returns. Follow lists: Me opens the lists of
 * whom I follow and who follows me.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	private final AppHost host = new AppHost();

	@Test
	public void followBackAFanFromTheirPage() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject max = client.register("13800022001", "Max22", "password22");
		JSONObject lea = client.register("13800022002", "Lea22", "password22");
		client.follow(lea, max);
		// Logging in again after Lea's follow hands openMain the server's current record of Max
		// instead of the one register returned before the follow.
		max = client.logIn("13800022001", "password22");

		Activity main = FeedTest.openMain(host, max, "password22");
		Activity fans = openFromMe(main, R.id.rl_fans);
		assertTrue(fans instanceof PersonalAttentionAndFanActivity);
		ListView list = (ListView) fans.findViewById(R.id.attention_listview);
		// A ListView's adapter lists header views first, so the first data row sits at index
		// getHeaderViewsCount().
		WP_User row = (WP_User) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("Lea22", row.getUser_nickname());
		// Lea follows Max but Max does not follow her back, and the row reads status 2.
		assertEquals(2, row.getStatus());

		// findTagged compares a non-String tag by identity, so the nickname view must carry this
		// very WP_User object.
		findTagged(list, R.id.tv_nickname, row).performClick();
		Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		TextView attention = (TextView) page.findViewById(R.id.tv_attention);
		assertEquals(page.getString(R.string.attention), attention.getText().toString());

		page.findViewById(R.id.ll_attention).performClick();
		// The app runs 2 s so the /api/following request and its answer are handled before the
		// checks.
		host.runFor(2000);
		assertEquals(page.getString(R.string.unfollow_user), attention.getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
		JSONArray following = client.post("/api/list_followings", ServerClient.auth(max)).getJSONArray("datas");
		assertEquals(1, following.size());
		assertEquals("Lea22", following.getJSONObject(0).getString("user_nickname"));
		// Both follow each other now; the fans list learns it from the page's broadcast.
		assertEquals(3, following.getJSONObject(0).getIntValue("status"));
		// row was taken from the fans adapter before the page opened, so this checks that the
		// object was updated in place.
		assertEquals(3, row.getStatus());

		// A second tap unfollows, and the server list, fan count and row status all go back.
		page.findViewById(R.id.ll_attention).performClick();
		host.runFor(2000);
		assertEquals(page.getString(R.string.attention), attention.getText().toString());
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
		assertEquals(0, client.post("/api/list_followings", ServerClient.auth(max)).getJSONArray("datas").size());
		assertEquals(2, row.getStatus());
	}

	@Test
	public void meOpensWhomIFollowAndMyFans() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject nia = client.register("13800026001", "Nia26", "password26");
		JSONObject oto = client.register("13800026002", "Oto26", "password26");
		JSONObject pia = client.register("13800026003", "Pia26", "password26");
		JSONObject qin = client.register("13800026004", "Qin26", "password26");
		// Nia follows Oto, then Pia. Qin follows Nia, and Pia follows Qin. That gives Nia's
		// followings as [Pia26, Oto26], her fans as [Qin26], and Qin's fans as [Pia26].
		client.follow(nia, oto);
		client.follow(nia, pia);
		client.follow(qin, nia);
		client.follow(pia, qin);
		nia = client.logIn("13800026001", "password26");

		Activity main = FeedTest.openMain(host, nia, "password26");
		Activity followings = openFromMe(main, R.id.ll_follow);
		assertTrue(followings instanceof PersonalAttentionAndFanActivity);
		// The title text must equal the resource string upper-cased.
		assertEquals(followings.getString(R.string.my_attention).toUpperCase(),
				((TextView) followings.findViewById(R.id.tv_title)).getText().toString());
		// Newest follow first.
		assertEquals("[Pia26, Oto26]", nicknames(followings).toString());

		followings.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() instanceof MainActivity);
		Activity fans = openFromMe(main, R.id.rl_fans);
		assertTrue(fans instanceof PersonalAttentionAndFanActivity);
		assertEquals(fans.getString(R.string.fans).toUpperCase(),
				((TextView) fans.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("[Qin26]", nicknames(fans).toString());

		// A fan's page opens his fans, each with my bond to him.
		ListView list = (ListView) fans.findViewById(R.id.attention_listview);
		findTagged(list, R.id.tv_nickname, list.getAdapter().getItem(list.getHeaderViewsCount())).performClick();
		assertTrue(host.settle() instanceof PersonHomePageActivity);
		// host.current() is the person page that was just settled on.
		host.current().findViewById(R.id.rl_fan).performClick();
		Activity qinsFans = host.settle();
		assertTrue(qinsFans instanceof PersonalAttentionAndFanActivity);
		assertEquals("[Pia26]", nicknames(qinsFans).toString());
		ListView rows = (ListView) qinsFans.findViewById(R.id.attention_listview);
		// Nia follows Pia but Pia does not follow Nia, and this row reads status 1.
		assertEquals(1, ((WP_User) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getStatus());
	}

	/**
	 * Taps the view with the id on the Me tab and returns whatever activity that starts.
	 */
	private Activity openFromMe(Activity main, int id) throws Exception {
		CollectTest.meTab(host, main).findViewById(id).performClick();
		return host.settle();
	}

	/**
	 * Reads items through the adapter, so no rows need to be rendered, and counts only WP_User
	 * items, skipping anything else the adapter holds.
	 */
	private static List<String> nicknames(Activity lists) {
		ListView list = (ListView) lists.findViewById(R.id.attention_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof WP_User) {
				names.add(((WP_User) item).getUser_nickname());
			}
		}
		return names;
	}

	/** The first view under root with the id whose tag is (or, for a String, equals) tag. */
	static View findTagged(View root, int id, Object tag) {
		// Searches depth-first with children in order, and returns null when nothing matches.
		if (root.getId() == id && (root.getTag() == tag || tag instanceof String && tag.equals(root.getTag()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findTagged(((ViewGroup) root).getChildAt(i), id, tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
