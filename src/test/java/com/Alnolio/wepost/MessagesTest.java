package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.ui.AnonymityFansLetterAcitivity;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.MsgActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.PrivateLetterDetailsActivity;
import com.Alnolio.wepost.ui.SharePhoneWeiXiActivity;
import com.Alnolio.wepost.ui.TruthDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications: the Home title button opens Msg, and Main's messages tab, which list
 * /user/message; a long press deletes one (/set/delnotice); a tap opens its post (/api/photo_description).
 * The notices of fan letters, the truth game, private letters and asks for a number open their
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private final AppHost host = new AppHost();

	@Test
	public void homeTitleButtonListsWhatOthersDid() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject uma = client.register("13800029001", "Uma29", "password29");
		JSONObject post = client.postTwoPhotos(uma, "Uma's first post");
		JSONObject vic = client.register("13800029002", "Vic29", "password29");
		client.follow(vic, uma);
		client.praise(vic, post.getString("post_ID"), "1");
		// auth(vic) starts a request made as Vic; the comment's own fields are added to it.
		JSONObject comment = ServerClient.auth(vic);
		comment.put("post_ID", post.getString("post_ID"));
		comment.put("comment_content", "Nice one");
		client.post("/api/user_comment", comment);

		Activity main = FeedTest.openMain(host, uma, "password29");
		// Main adds Home under the tag "first"; the messages tab is under "second".
		HomePageFragment home = (HomePageFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("first");
		home.getView().findViewById(R.id.btn_right).performClick();
		Activity msg = host.settle();
		assertTrue(msg instanceof MsgActivity);

		ListView list = (ListView) msg.findViewById(R.id.lv_push);
		// Newest first.
		assertEquals("[Vic29 commented on your post, Vic29 liked your post, Vic29 followed you]", rows(list).toString());
		// The comment's own text is shown in its row, but rows() does not include it, so the
		// screen is searched for it.
		List<String> texts = AppHost.visibleTexts(msg);
		assertTrue(texts.toString(), texts.toString().contains("Nice one"));

		// A long press on the like offers Delete; the server forgets it.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.visibleTexts(list.getChildAt(i)).toString().contains("liked your post"))
				list.getChildAt(i).performLongClick();
		// The latest dialog is the one the long press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_collect_delete).performClick();
		// The row goes only once the server answers, so wait for it instead of asserting at once.
		FeedTest.await(host, () -> rows(list).size() == 2);
		assertEquals("[Vic29 commented on your post, Vic29 followed you]", rows(list).toString());
		JSONObject page = ServerClient.auth(uma);
		// The server still holds two notices when asked from atime 0, so the like is gone there
		// too, not only from the screen.
		page.put("atime", "0");
		assertEquals(2, client.post("/user/message", page).getJSONArray("datas").size());

		// A tap on the comment's notice opens its post by id (/api/photo_description), pictures and comment.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.visibleTexts(list.getChildAt(i)).toString().contains("commented on your post"))
				list.getChildAt(i).findViewById(R.id.llmsg_view).performClick();
		Activity details = host.settle();
		assertTrue(details instanceof PostDetailsActivity);
		ListView photos = (ListView) details.findViewById(R.id.lv_post_detail);
		FeedTest.await(host, () -> FeedTest.rowTexts((ListView) details.findViewById(R.id.lv_comment)).contains("Nice one"));
		// Header and footer rows are taken off, leaving the two photos that postTwoPhotos sent.
		assertEquals(2, photos.getAdapter().getCount() - photos.getHeaderViewsCount() - photos.getFooterViewsCount());
		assertEquals("Uma29", ((TextView) details.findViewById(R.id.tv_title_name)).getText().toString());
	}

	/** Main's messages tab: a push lights its dot; tapping it lists the notices and clears the count. */
	@Test
	public void messagesTabListsThemAfterAPush() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject xia = client.register("13800029003", "Xia29", "password29");
		JSONObject post = client.postStatus(xia, "Xia's first post");
		JSONObject yan = client.register("13800029004", "Yan29", "password29");
		client.follow(yan, xia);
		client.praise(yan, post.getString("post_ID"), "1");

		// From the launcher, as the app starts with a saved user.
		AppHost.saveLogin(xia, "password29");
		// Main comes up from the saved login, not through Login.
		MainActivity main = (MainActivity) host.launch();
		Intent count = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The push carries the unread count as a JSON string.
		count.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"num\":\"2\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(count);
		// The broadcast is handled on the main looper, so it must run before the dot can change.
		host.runFor(500);
		View dot = main.findViewById(R.id.iv_new_msg);
		assertEquals(View.VISIBLE, dot.getVisibility());

		main.findViewById(R.id.fl_msg).performClick();
		FeedTest.await(host, () -> dot.getVisibility() == View.GONE);
		// Opening the tab resets the stored count as well as hiding the dot.
		assertEquals(0, MyApplication.getInstance().getPreferenceStore().getNewMsgCount());
		View tab = main.getSupportFragmentManager().findFragmentByTag("second").getView();
		assertEquals("[Yan29 liked your post, Yan29 followed you]", rows((ListView) tab.findViewById(R.id.lv_push)).toString());
	}

	/**
	 * Notices of letters, the truth game and asks for a number: Ned writes to Zoe, replies to her
	 * letter, comments on and likes her truth answer, writes her a private letter and asks for her
	 * phone number; each notice opens its screen, and that of a letter she deleted says so.
	 */
	@Test
	public void lettersTruthAndAsksOpenTheirScreens() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject zoe = client.register("13800021001", "Zoe21", "password21");
		JSONObject ned = client.register("13800021002", "Ned21", "password21");
		String zoeId = zoe.getString("user_ID"), nedId = ned.getString("user_ID");
		// On screen this state 2 letter's notice shows Ned's name, while those of the state 1
		// letters show Anonymous.
		call(client, ned, "/letter/send_letter", "accept", zoeId, "state", 2, "title", "Hi", "content", "Dear Zoe", "letter_paper", "paper_01.jpg");
		String mine = call(client, zoe, "/letter/send_letter", "accept", nedId, "state", 1, "title", "Yo", "content", "Hello Ned",
				"letter_paper", "paper_01.jpg").getString("fan_id");
		// This replies to Zoe's own letter, by the fan_id its send answered.
		call(client, ned, "/letter/letter_reply", "fan_id", mine, "type", "1", "content", "Thanks!");
		String answer = call(client, zoe, "/zxh/answer", "truth_ID", "1", "ans_content", "Skydiving").getString("ans_ID");
		call(client, ned, "/zxh/answer_comment", "ans_ID", answer, "com_content", "Brave!");
		call(client, ned, "/zxh/ans_press_praise", "ans_ID", answer, "type", "1");
		call(client, ned, "/personal/add", "accept", zoeId, "type", "1", "content", "Hi Zoe");
		call(client, ned, "/api/get_number", "friend_ID", zoeId, "cate", 1, "get_reason", "To call you");
		String gone = call(client, ned, "/letter/send_letter", "accept", zoeId, "state", 1, "title", "Psst", "content", "Guess who",
				"letter_paper", "paper_01.jpg").getString("fan_id");
		// Zoe deletes this letter before the app starts, so its notice is still listed but opens
		// nothing.
		call(client, zoe, "/letter/letter_set", "fan_id", gone, "type", "1");

		AppHost.saveLogin(zoe, "password21");
		MainActivity main = (MainActivity) host.launch();
		main.findViewById(R.id.fl_msg).performClick();
		host.runFor(500);
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("second").getView().findViewById(R.id.lv_push);
		// Seven notices are expected: two fan letters, the reply, the truth comment and like, the
		// private letter and the ask.
		FeedTest.runUntil(host, () -> list.getAdapter() != null && rows(list).size() == 7);
		// The list is newest first and uses the model's nickname even where the screen shows
		// Anonymous. Rows ending in a no-break space hold only the type text, and the screen adds
		// the content after it.
		assertEquals("[Ned21 sent you a fan letter, Ned21 asked for your phone number, Ned21 sent you a private letter:\u00a0,"
				+ " Ned21 liked your truth answer, Ned21 commented on your truth answer:\u00a0, Ned21 replied to your fan letter:\u00a0,"
				+ " Ned21 sent you a fan letter]", rows(list).toString());

		open(list, "Ned21 sent you a fan letter", AnonymityFansLetterAcitivity.class, "Dear Zoe");
		// A reply's notice opens the letter replied to, so Zoe's own "Hello Ned" shows.
		open(list, "Anonymous replied to your fan letter:\u00a0Thanks!", AnonymityFansLetterAcitivity.class, "Hello Ned");
		open(list, "Anonymous commented on your truth answer:\u00a0Brave!", TruthDetailActivity.class, "Brave!");
		open(list, "Anonymous liked your truth answer", TruthDetailActivity.class, "Skydiving");
		open(list, "Ned21 sent you a private letter:\u00a0Hi Zoe", PrivateLetterDetailsActivity.class, "Hi Zoe");
		open(list, "Ned21 asked for your phone number", SharePhoneWeiXiActivity.class, "To call you");
		CollectTest.row(list, "Anonymous sent you a fan letter").findViewById(R.id.tv_push_msg).performClick();
		// A deleted letter's notice opens no screen: Main stays in front and only a toast
		// explains.
		assertTrue(host.settle() == main);
		assertEquals(main.getString(R.string.push_delete_fanletter_tip), ShadowToast.getTextOfLatestToast());
	}

	/** Taps the notice that shows text; the screen of the kind opens and comes to show what it tells of; back to the list. */
	private void open(ListView list, String text, Class<?> screen, String shows) throws Exception {
		// Rows are found by the text the screen shows, which can differ from rows().
		CollectTest.row(list, text).findViewById(R.id.tv_push_msg).performClick();
		Activity opened = host.settle();
		assertEquals(screen, opened.getClass());
		// Screens fill from the network, so wait first; the assert then reports what was shown if
		// the text never came.
		FeedTest.runUntil(host, () -> AppHost.visibleTexts(opened).contains(shows));
		assertTrue(AppHost.visibleTexts(opened).toString(), AppHost.visibleTexts(opened).contains(shows));
		// Back returns to Main, so the next open finds the list as before.
		opened.onBackPressed();
		host.runFor(500);
	}

	/** Posts to the backend as the user, with the given fields; answers its datas. */
	private static JSONObject call(ServerClient client, JSONObject user, String path, Object... fields) throws Exception {
		JSONObject d = ServerClient.auth(user);
		// Fields alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
		// fields[i + 1].
		for (int i = 0; i < fields.length; i += 2)
			d.put((String) fields[i], fields[i + 1]);
		return client.post(path, d).getJSONObject("datas");
	}

	/** Each notice the list holds, as its sender and what they did. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only PushMsg items count; any other adapter item is skipped.
			if (item instanceof PushMsg) {
				rows.add(((PushMsg) item).getUser_nickname() + " " + ((PushMsg) item).getType_content());
			}
		}
		return rows;
	}
}
