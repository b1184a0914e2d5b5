package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.Alnolio.wepost.ui.PersonalHomepageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 22, follow a user: from my fans list to a fan's page, whose follow button posts
 * /api/following and shows the status it returns. Job 26, follow lists: Me opens the lists of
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
		follow(client, lea, max, "1");
		max = logIn(client, "13800022001", "password22");

		Activity main = openMain(host, max, "password22");
		Activity fans = openFromMe(main, R.id.rl_fans);
		assertTrue(fans instanceof PersonalAttentionAndFanActivity);
		ListView list = (ListView) fans.findViewById(R.id.attention_listview);
		WP_User row = (WP_User) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("Lea22", row.getUser_nickname());
		assertEquals(2, row.getStatus());

		findTagged(list, R.id.tv_nickname, row).performClick();
		Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		TextView attention = (TextView) page.findViewById(R.id.tv_attention);
		assertEquals(page.getString(R.string.attention), attention.getText().toString());

		page.findViewById(R.id.ll_attention).performClick();
		host.runFor(2000);
		assertEquals(page.getString(R.string.unfollow_user), attention.getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
		JSONArray following = client.post("/api/list_followings", auth(max)).getJSONArray("datas");
		assertEquals(1, following.size());
		assertEquals("Lea22", following.getJSONObject(0).getString("user_nickname"));
		// Both follow each other now; the fans list learns it from the page's broadcast.
		assertEquals(3, following.getJSONObject(0).getIntValue("status"));
		assertEquals(3, row.getStatus());

		page.findViewById(R.id.ll_attention).performClick();
		host.runFor(2000);
		assertEquals(page.getString(R.string.attention), attention.getText().toString());
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
		assertEquals(0, client.post("/api/list_followings", auth(max)).getJSONArray("datas").size());
		assertEquals(2, row.getStatus());
	}

	@Test
	public void meOpensWhomIFollowAndMyFans() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject nia = client.register("13800026001", "Nia26", "password26");
		JSONObject oto = client.register("13800026002", "Oto26", "password26");
		JSONObject pia = client.register("13800026003", "Pia26", "password26");
		JSONObject qin = client.register("13800026004", "Qin26", "password26");
		follow(client, nia, oto, "1");
		follow(client, nia, pia, "1");
		follow(client, qin, nia, "1");
		nia = logIn(client, "13800026001", "password26");

		Activity main = openMain(host, nia, "password26");
		Activity followings = openFromMe(main, R.id.ll_follow);
		assertTrue(followings instanceof PersonalAttentionAndFanActivity);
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
	}

	private Activity openFromMe(Activity main, int id) throws Exception {
		main.findViewById(R.id.fl_person).performClick();
		host.runFor(500);
		PersonalHomepageFragment me = (PersonalHomepageFragment) ((MainActivity) main).getSupportFragmentManager()
				.findFragmentByTag("forth");
		me.getView().findViewById(id).performClick();
		return host.settle();
	}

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

	// ------------------------------------------------------------ helpers for the people tests

	/** Saves the user as the login route leaves it and starts Main. */
	static Activity openMain(AppHost host, JSONObject user, String password) throws Exception {
		MyApplication.getInstance().getPreferenceStore().setInt("guide", 1);
		MyApplication.getInstance().getPreferenceStore().setUser(user.toJSONString());
		RuntimeEnvironment.getApplication().getSharedPreferences("login_set", Context.MODE_PRIVATE).edit()
				.putString("username", user.getString("user_name")).putString("password", password).commit();
		host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		return host.settle();
	}

	/** Logs in again, as the app does, to get the user with his current counts. */
	static JSONObject logIn(ServerClient client, String name, String password) throws Exception {
		JSONObject login = new JSONObject();
		login.put("user_name", name);
		login.put("user_password", ServerClient.md5(password));
		return client.post("/api/login", login).getJSONObject("datas");
	}

	static JSONObject auth(JSONObject user) {
		JSONObject d = new JSONObject();
		d.put("user_ID", user.getString("user_ID"));
		d.put("auth_token", user.getString("auth_token"));
		return d;
	}

	/** type 1 follow, 2 unfollow. */
	static void follow(ServerClient client, JSONObject who, JSONObject whom, String type) throws Exception {
		JSONObject d = auth(who);
		d.put("friend_ID", whom.getString("user_ID"));
		d.put("type", type);
		client.post("/api/following", d);
	}

	static JSONObject post(ServerClient client, JSONObject user, String content) throws Exception {
		JSONObject d = auth(user);
		d.put("post_content", content);
		return client.post("/checkin/state", d).getJSONObject("datas");
	}

	/** The first view under root with the id whose tag is (or, for a String, equals) tag. */
	static View findTagged(View root, int id, Object tag) {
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
