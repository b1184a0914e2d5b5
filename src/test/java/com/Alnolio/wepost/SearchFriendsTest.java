package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.SearchFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 27, find friends: Home > SearchFriends posts /api/search_users and lists who matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendsTest {
	private final AppHost host = new AppHost();

	@Test
	public void searchListsMatchingUsersAndOpensOne() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject rae = client.register("13800027001", "Rae27", "password27");
		JSONObject ann = client.register("13800027002", "Sal27Ann", "password27");
		JSONObject bo = client.register("13800027003", "Sal27Bo", "password27");
		JSONObject tess = client.register("13800027004", "Tess27", "password27");
		client.follow(ann, tess);
		client.follow(bo, tess);
		client.follow(rae, tess);

		Activity main = FeedTest.openMain(host, rae, "password27");
		HomePageFragment home = (HomePageFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("first");
		home.getView().findViewById(R.id.ll_search).performClick();
		Activity search = host.settle();
		assertTrue(search instanceof SearchFriendsActivity);
		// The recommended users (most followed first) are loaded first.
		assertTrue(names(search).toString(), names(search).contains("Tess27"));

		((EditText) search.findViewById(R.id.edt_search)).setText("SAL27");
		search.findViewById(R.id.btn_search).performClick();
		host.runFor(2000);
		List<String> found = names(search);
		assertEquals("[Sal27Bo, Sal27Ann]", found.toString());

		ListView list = (ListView) search.findViewById(R.id.lv_prtdata);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_nickname);
			if (name != null && name.getText().toString().equals("Sal27Bo")) {
				list.getChildAt(i).performClick();
			}
		}
		Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		assertTrue(AppHost.visibleTexts(page).contains("SAL27BO"));
	}

	private static List<String> names(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.lv_prtdata);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_nickname);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
