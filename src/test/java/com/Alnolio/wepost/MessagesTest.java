package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.MsgActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 29, notifications: the Home title button opens Msg, and Main's messages tab, which list
 * /user/message; a long press deletes one (/set/delnotice); a tap opens its post (/api/photo_description).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private final AppHost host = new AppHost();

	@Test
	public void homeTitleButtonListsWhatOthersDid() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject uma = client.register("13800029001", "Uma29", "password29");
		JSONObject photo = ServerClient.auth(uma);
		photo.put("post_content", "Uma's first post");
		photo.put("picture", JSON.parseArray("[{\"url\": \"\"}, {\"url\": \"\"}]"));
		JSONObject post = client.post("/api/send_photo", photo).getJSONObject("datas");
		JSONObject vic = client.register("13800029002", "Vic29", "password29");
		client.follow(vic, uma);
		client.praise(vic, post.getString("post_ID"), "1");
		JSONObject comment = ServerClient.auth(vic);
		comment.put("post_ID", post.getString("post_ID"));
		comment.put("comment_content", "Nice one");
		client.post("/api/user_comment", comment);

		Activity main = FeedTest.openMain(host, uma, "password29");
		HomePageFragment home = (HomePageFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("first");
		home.getView().findViewById(R.id.btn_right).performClick();
		Activity msg = host.settle();
		assertTrue(msg instanceof MsgActivity);

		ListView list = (ListView) msg.findViewById(R.id.lv_push);
		// Newest first.
		assertEquals("[Vic29 commented on your post, Vic29 liked your post, Vic29 followed you]", rows(list).toString());
		List<String> texts = AppHost.visibleTexts(msg);
		assertTrue(texts.toString(), texts.toString().contains("Nice one"));

		// A long press on the like offers Delete; the server forgets it.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.visibleTexts(list.getChildAt(i)).toString().contains("liked your post"))
				list.getChildAt(i).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_collect_delete).performClick();
		FeedTest.await(host, () -> rows(list).size() == 2);
		assertEquals("[Vic29 commented on your post, Vic29 followed you]", rows(list).toString());
		JSONObject page = ServerClient.auth(uma);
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
		MainActivity main = (MainActivity) host.launch();
		Intent count = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		count.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"num\":\"2\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(count);
		host.runFor(500);
		View dot = main.findViewById(R.id.iv_new_msg);
		assertEquals(View.VISIBLE, dot.getVisibility());

		main.findViewById(R.id.fl_msg).performClick();
		FeedTest.await(host, () -> dot.getVisibility() == View.GONE);
		assertEquals(0, MyApplication.getInstance().getPreferenceStore().getNewMsgCount());
		View tab = main.getSupportFragmentManager().findFragmentByTag("second").getView();
		assertEquals("[Yan29 liked your post, Yan29 followed you]", rows((ListView) tab.findViewById(R.id.lv_push)).toString());
	}

	/** Each notice the list holds, as its sender and what they did. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PushMsg) {
				rows.add(((PushMsg) item).getUser_nickname() + " " + ((PushMsg) item).getType_content());
			}
		}
		return rows;
	}
}
