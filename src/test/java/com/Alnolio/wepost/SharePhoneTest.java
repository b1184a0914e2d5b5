package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.ChangSharePhoneWeixiActivity;
import com.Alnolio.wepost.ui.ReceiverUserListAcivity;
import com.Alnolio.wepost.ui.SharePhoneWeiXiActivity;
import com.Alnolio.wepost.ui.SystemSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 35, share phone number: Set > SharePhoneWeiXi lists who asked for it (get_list); the number
 * is entered on ChangSharePhoneWeixi (edit_number) and shared with a followed user picked on
 * ReceiverUserList (published_list_followings, published).
 */
@RunWith(RobolectricTestRunner.class)
public class SharePhoneTest {
	private final AppHost host = new AppHost();

	@Test
	public void enterMyNumberAndShareItWithTheUserWhoAsked() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject jack = client.register("13800003502", "Jackson35", "password35");
		JSONObject ivy = client.register("13800003501", "Ivyanne35", "password35");
		JSONObject follow = CollectTest.auth(ivy);
		follow.put("friend_ID", jack.getString("user_ID"));
		follow.put("type", "1");
		client.post("/api/following", follow);
		JSONObject ask = CollectTest.auth(jack);
		ask.put("friend_ID", ivy.getString("user_ID"));
		ask.put("cate", 1);
		ask.put("get_reason", "To call you");
		client.post("/api/get_number", ask);

		Activity main = CollectTest.openMain(host, ivy, "password35");
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		Activity set = host.settle();
		assertTrue(set instanceof SystemSetActivity);
		set.findViewById(R.id.ll_share_phone).performClick();
		Activity share = host.settle();
		assertTrue(share instanceof SharePhoneWeiXiActivity);
		CollectTest.row((ListView) share.findViewById(R.id.lv_share_phone), "Jackson35");

		share.findViewById(R.id.ll_change_number).performClick();
		Activity number = host.settle();
		assertTrue(number instanceof ChangSharePhoneWeixiActivity);
		((EditText) number.findViewById(R.id.edt_information_content)).setText("13912345678");
		number.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == share);
		assertEquals("13912345678", ((TextView) share.findViewById(R.id.tv_phone_num)).getHint().toString());

		share.findViewById(R.id.ll_select_share_phone).performClick();
		Activity pick = host.settle();
		assertTrue(pick instanceof ReceiverUserListAcivity);
		ListView users = (ListView) pick.findViewById(R.id.lv_receiver_listuser);
		users.performItemClick(CollectTest.row(users, "Jackson35"), 1, 0);
		pick.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == share);

		// He now sees the number as shared with him, and the ask is answered.
		JSONObject visit = CollectTest.auth(jack);
		visit.put("friend_ID", ivy.getString("user_ID"));
		JSONObject seen = client.post("/api/f_posts", visit).getJSONObject("datas").getJSONObject("userinfo");
		assertEquals(2, seen.getIntValue("phone_status"));
		assertEquals("13912345678", seen.getString("user_phonenum"));
		JSONObject list = CollectTest.auth(ivy);
		list.put("cate", 1);
		assertEquals("0", client.post("/api/get_list", list).getJSONObject("datas").getString("num"));
	}

	/** The ask list (ReceiverUserList type 4, get_list): one tap picks the asker, confirm shares with him. */
	@Test
	public void shareMyWeChatIdFromTheListOfThoseWhoAsked() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject kate = client.register("13800003504", "Kate35", "password35");
		JSONObject liam = client.register("13800003503", "Liam35", "password35");
		JSONObject ask = CollectTest.auth(kate);
		ask.put("friend_ID", liam.getString("user_ID"));
		ask.put("cate", 2);
		ask.put("get_reason", "Add me");
		client.post("/api/get_number", ask);
		JSONObject number = CollectTest.auth(liam);
		number.put("cate", 2);
		number.put("number", "liam_wx");
		client.post("/api/edit_number", number);
		JSONObject login = new JSONObject();
		login.put("user_name", "13800003503");
		login.put("user_password", ServerClient.md5("password35"));
		liam = client.post("/api/login", login).getJSONObject("datas");

		Activity main = CollectTest.openMain(host, liam, "password35");
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		host.settle().findViewById(R.id.ll_share_weixi).performClick();
		Activity share = host.settle();
		assertTrue(share instanceof SharePhoneWeiXiActivity);
		share.findViewById(R.id.ll_ask_phone_user).performClick();
		Activity pick = host.settle();
		assertTrue(pick instanceof ReceiverUserListAcivity);
		ListView askers = (ListView) pick.findViewById(R.id.lv_receiver_listuser);
		askers.performItemClick(CollectTest.row(askers, "Kate35"), 1, 0);
		pick.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == share);

		JSONObject visit = CollectTest.auth(kate);
		visit.put("friend_ID", liam.getString("user_ID"));
		assertEquals(2, client.post("/api/f_posts", visit).getJSONObject("datas").getJSONObject("userinfo")
				.getIntValue("wechat_status"));
	}
}
