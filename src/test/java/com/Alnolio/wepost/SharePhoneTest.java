/*
 * Exercises sharing a phone number and a WeChat id from the settings screens against the backend
 * replacement. Accounts, follows and asks are set up through ServerClient before the app opens.
 * The app is then opened as the owner, who shares with the asker through the UI. The result is
 * read back through f_posts as the asker sees the owner's page, and the first test also checks
 * that answering the ask leaves no open ask in get_list.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.ChangSharePhoneWeixiActivity;
import com.Alnolio.wepost.ui.SharePhoneWeiXiActivity;
import com.Alnolio.wepost.ui.SystemSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing the phone number: Set > SharePhoneWeiXi lists who asked for it (get_list); the number
 * is entered on ChangSharePhoneWeixi (edit_number) and shared with a followed user picked on
 * ReceiverUserList (published_list_followings, published).
 */
@RunWith(RobolectricTestRunner.class)
public class SharePhoneTest {
	private final AppHost host = new AppHost();

	@Test
	public void enterMyNumberAndShareItWithTheUserWhoAsked() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		// Jack asks for Ivy's phone (cate 1) before she opens the app, so her share screen already
		// lists him. Ivy's follow puts Jack among the users she can pick later.
		JSONObject jack = client.register("13800003502", "Jackson35", "password35");
		JSONObject ivy = client.register("13800003501", "Ivyanne35", "password35");
		client.follow(ivy, jack);
		ask(client, jack, ivy, 1, "To call you");

		Activity main = FeedTest.openMain(host, ivy, "password35");
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		Activity set = host.settle();
		assertTrue(set instanceof SystemSetActivity);
		set.findViewById(R.id.ll_share_phone).performClick();
		Activity share = host.settle();
		assertTrue(share instanceof SharePhoneWeiXiActivity);
		// Finding the row with Jack's nickname is the check that the asker is listed.
		CollectTest.row((ListView) share.findViewById(R.id.lv_share_phone), "Jackson35");

		share.findViewById(R.id.ll_change_number).performClick();
		Activity number = host.settle();
		assertTrue(number instanceof ChangSharePhoneWeixiActivity);
		((EditText) number.findViewById(R.id.edt_information_content)).setText("13912345678");
		number.findViewById(R.id.btn_right).performClick();
		// Saving returns to the same SharePhoneWeiXi instance, which shows the new number as the
		// hint of tv_phone_num, not as its text.
		assertTrue(host.settle() == share);
		assertEquals("13912345678", ((TextView) share.findViewById(R.id.tv_phone_num)).getHint().toString());

		share.findViewById(R.id.ll_select_share_phone).performClick();
		assertTrue(FanLetterTest.pick(host, host.settle(), "Jackson35") == share);

		// He now sees the number as shared with him, and the ask is answered.
		JSONObject seen = userInfoSeenBy(client, jack, ivy);
		// phone_status 2, together with the number itself, is what the asker sees once the number
		// is shared.
		assertEquals(2, seen.getIntValue("phone_status"));
		assertEquals("13912345678", seen.getString("user_phonenum"));
		JSONObject list = ServerClient.auth(ivy);
		list.put("cate", 1);
		// num is compared as the string "0": no phone ask is left open for Ivy after she shared.
		assertEquals("0", client.post("/api/get_list", list).getJSONObject("datas").getString("num"));
	}

	/** The ask list (ReceiverUserList type 4, get_list): one tap picks the asker, confirm shares with him. */
	@Test
	public void shareMyWeChatIdFromTheListOfThoseWhoAsked() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject kate = client.register("13800003504", "Kate35", "password35");
		JSONObject liam = client.register("13800003503", "Liam35", "password35");
		ask(client, kate, liam, 2, "Add me");
		// Liam's WeChat id is saved directly through edit_number (cate 2). He then logs in again,
		// so openMain gets the user as the server now returns it.
		JSONObject number = ServerClient.auth(liam);
		number.put("cate", 2);
		number.put("number", "liam_wx");
		client.post("/api/edit_number", number);
		liam = client.logIn("13800003503", "password35");

		Activity main = FeedTest.openMain(host, liam, "password35");
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		host.settle().findViewById(R.id.ll_share_weixi).performClick();
		Activity share = host.settle();
		assertTrue(share instanceof SharePhoneWeiXiActivity);
		// One pick of Kate in the ask list shares and returns to the same share screen.
		share.findViewById(R.id.ll_ask_phone_user).performClick();
		assertTrue(FanLetterTest.pick(host, host.settle(), "Kate35") == share);

		assertEquals(2, userInfoSeenBy(client, kate, liam).getIntValue("wechat_status"));
	}

	/** asker asks owner for his number (get_number; cate 1 phone, 2 WeChat). */
	private static void ask(ServerClient client, JSONObject asker, JSONObject owner, int cate, String reason) throws Exception {
		// friend_ID names the owner being asked. post throws if the server refuses, so a failed
		// ask stops the test here.
		JSONObject d = ServerClient.auth(asker);
		d.put("friend_ID", owner.getString("user_ID"));
		d.put("cate", cate);
		d.put("get_reason", reason);
		client.post("/api/get_number", d);
	}

	/** The owner's info as his page (f_posts) shows it to the visitor. */
	private static JSONObject userInfoSeenBy(ServerClient client, JSONObject visitor, JSONObject owner) throws Exception {
		// Unlike the page request in SettingsTest, no atime is sent; only userinfo is read from
		// the answer.
		JSONObject d = ServerClient.auth(visitor);
		d.put("friend_ID", owner.getString("user_ID"));
		return client.post("/api/f_posts", d).getJSONObject("datas").getJSONObject("userinfo");
	}
}
