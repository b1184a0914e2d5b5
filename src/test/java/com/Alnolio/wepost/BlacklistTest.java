/*
 * Blocks a user found by search, checks the server's forbidden list, then unblocks him from a
 * newly opened Blacklist screen and checks the list is empty again. Each UI action is followed by
 * a direct server query with Evelyn's auth, so the check does not depend on what the screens show.
 * Leaving AddBlackList and Blacklist and reopening Blacklist from Set makes the list come from a
 * new load rather than the earlier screen's state.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.AddBlackListActivity;
import com.Alnolio.wepost.ui.BlacklistActivity;
import com.Alnolio.wepost.ui.SystemSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Blocking a user: Set > Blacklist > AddBlackList searches users (forbidden_search_user) and
 * blocks one (do_forbidden); Blacklist then lists him (forbidden_list) and unblocks him.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
	private final AppHost host = new AppHost();

	@Test
	public void blockAUserFoundBySearchThenUnblockHimOnTheBlacklist() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		// Both phone numbers are unique in the run because the backend is shared across tests.
		JSONObject finn = client.register("13800002802", "Finnegan28", "password28");
		JSONObject eve = client.register("13800002801", "Evelyn28", "password28");

		Activity main = FeedTest.openMain(host, eve, "password28");
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		Activity set = host.settle();
		assertTrue(set instanceof SystemSetActivity);
		set.findViewById(R.id.ll_blacklist).performClick();
		Activity blacklist = host.settle();
		assertTrue(blacklist instanceof BlacklistActivity);
		// The "not found" text is visible because Evelyn has blocked no one yet.
		assertEquals(View.VISIBLE, blacklist.findViewById(R.id.tv_not_found).getVisibility());

		blacklist.findViewById(R.id.btn_right).performClick();
		Activity add = host.settle();
		assertTrue(add instanceof AddBlackListActivity);
		((EditText) add.findViewById(R.id.edt_searchcontent)).setText("Finnegan2");
		add.findViewById(R.id.btn_searchright).performClick();
		ListView found = (ListView) add.findViewById(R.id.lv_blacklist);
		FeedTest.awaitCollecting(host, () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		// row renders a new view through the adapter, so this click reaches the button listener
		// that getView set up.
		CollectTest.row(found, "Finnegan28").findViewById(R.id.btn_operate).performClick();
		// One second of looper time lets the block request finish; the screen does not change, so
		// settle is not needed.
		host.runFor(1000);
		JSONArray blocked = client.post("/api/forbidden_list", ServerClient.auth(eve)).getJSONArray("datas");
		assertEquals(1, blocked.size());
		assertEquals(finn.getString("user_ID"), blocked.getJSONObject(0).getString("user_ID"));

		// Back on Set, the Blacklist opened again lists him; its button unblocks him.
		add.findViewById(R.id.btn_searchleft).performClick();
		// settle returns to Blacklist once AddBlackList has finished.
		host.settle();
		blacklist.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == set);
		set.findViewById(R.id.ll_blacklist).performClick();
		// This is a new Blacklist screen, so its list comes from a new forbidden_list request.
		blacklist = host.settle();
		ListView list = (ListView) blacklist.findViewById(R.id.lv_blacklist);
		assertEquals(View.VISIBLE, list.getVisibility());
		CollectTest.row(list, "Finnegan28").findViewById(R.id.btn_operate).performClick();
		host.runFor(1000);
		// The local list is empty and the server list is empty, which shows the unblock was
		// applied in both places.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, blacklist.findViewById(R.id.tv_not_found).getVisibility());
		assertEquals(0, client.post("/api/forbidden_list", ServerClient.auth(eve)).getJSONArray("datas").size());
	}
}
