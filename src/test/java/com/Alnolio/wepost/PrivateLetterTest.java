/*
 * Walks the private-letter flow under Robolectric with two users seeded over ServerClient. Gail
 * follows Hank, so he appears among the receivers she can pick. She opens the letters from Find
 * and sends through the picked conversation. Hank's reply is posted straight to the server, and a
 * pull-to-refresh on Gail's list shows it. The test then checks the server's inbox for Hank and
 * the order of letters in the reopened conversation.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.PrivateLetterActivity;
import com.Alnolio.wepost.ui.PrivateLetterDetailsActivity;
import com.Alnolio.wepost.ui.view.PtrListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Private letters: Find > PrivateLetter > (send: ReceiverUserList) > PrivateLetterDetails
 * sends a letter (personal/add); the conversation list (personal/list) and the conversation
 * (personal/detail) show the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateLetterTest {
	private final AppHost host = new AppHost();

	@Test
	public void sendALetterToAFollowedUserAndReadHisReply() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject hank = client.register("13800003102", "Hankley31", "password31");
		JSONObject gail = client.register("13800003101", "Gailyn31", "password31");
		client.follow(gail, hank);

		Activity main = FeedTest.openMain(host, gail, "password31");
		Activity letters = FanLetterTest.openFromFind(host, main, R.id.ll_private_letter);
		assertTrue(letters instanceof PrivateLetterActivity);
		// With no letters yet, the empty-state text is shown.
		assertEquals(View.VISIBLE, letters.findViewById(R.id.tv_no_msg_data).getVisibility());

		// Send > pick the receiver among the users I follow > confirm.
		letters.findViewById(R.id.btn_right).performClick();
		// The right button opens the receiver list, and picking Hankley31 there lands on the
		// conversation screen.
		Activity chat = FanLetterTest.pick(host, host.settle(), "Hankley31");
		assertTrue(chat instanceof PrivateLetterDetailsActivity);

		((EditText) chat.findViewById(R.id.edt_message)).setText("Lunch at noon?");
		chat.findViewById(R.id.btn_send).performClick();
		// The send goes out asynchronously; one simulated second lets it reach the server before
		// the row lookup and the server check.
		host.runFor(1000);
		CollectTest.row((ListView) chat.findViewById(R.id.com_listview), "Lunch at noon?");
		// Hank's first conversation entry on the server must come from Gail and hold her text.
		JSONObject inbox = client.post("/personal/list", ServerClient.auth(hank)).getJSONArray("datas").getJSONObject(0);
		assertEquals("Gailyn31", inbox.getJSONObject("user").getString("user_nickname"));
		assertEquals("Lunch at noon?", inbox.getString("content"));

		// He answers; a pull on the list shows it, and the conversation holds both letters.
		JSONObject reply = ServerClient.auth(hank);
		// The reply names Hank as sender and Gail as receiver, with type "1", and is sent with
		// Hank's auth.
		reply.put("sender", hank.getString("user_ID"));
		reply.put("accept", gail.getString("user_ID"));
		reply.put("type", "1");
		reply.put("content", "Sure, see you");
		client.post("/personal/add", reply);
		chat.findViewById(R.id.btn_left).performClick();
		// Leaving the conversation returns to the same letters instance, which is then refreshed
		// by pulling.
		assertTrue(host.settle() == letters);
		((PtrListView) letters.findViewById(R.id.pl_frame)).autoRefresh();
		host.runFor(1000);
		ListView conversations = (ListView) letters.findViewById(R.id.lv_private);
		View row = CollectTest.row(conversations, "Sure, see you");
		assertTrue(AppHost.visibleTexts(row).contains("Hankley31"));
		conversations.performItemClick(row, 1, 0);
		chat = host.settle();
		assertTrue(chat instanceof PrivateLetterDetailsActivity);
		ListView shown = (ListView) chat.findViewById(R.id.com_listview);
		// If "Lunch at noon?" were missing, its indexOf of -1 would still pass this order check,
		// so the next line asserts it is present.
		assertTrue(FeedTest.rowTexts(shown).indexOf("Lunch at noon?") < FeedTest.rowTexts(shown).indexOf("Sure, see you"));
		assertTrue(FeedTest.rowTexts(shown).contains("Lunch at noon?"));
	}
}
