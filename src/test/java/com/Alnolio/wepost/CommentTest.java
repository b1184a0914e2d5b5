package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14, comment: a feed row opens Comment, which posts /api/user_comment and lists /api/list_comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private final AppHost host = new AppHost();

	@Test
	public void commentSentFromTheFeedIsListedCountedAndLoadedAgain() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject wes = client.register("13800001402", "Wes", "password14");
		client.postStatus(wes, "Wes flew a kite");
		JSONObject vic = client.register("13800001401", "Vic", "password14");
		client.follow(vic, wes);
		Activity main = FeedTest.openMain(host, vic, "password14");

		FeedTest.rowShowing(FeedTest.feed(main), "Wes flew a kite").findViewById(R.id.ll_comment).performClick();
		Activity comment = host.settle();
		assertTrue(comment instanceof CommentActivity);
		((EditText) comment.findViewById(R.id.edt_message)).setText("Great kite & 100% blue");
		comment.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) comment.findViewById(R.id.com_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("Great kite & 100% blue"));
		assertEquals("", ((EditText) comment.findViewById(R.id.edt_message)).getText().toString());

		// The server lists it for the post.
		JSONObject d = ServerClient.auth(vic);
		d.put("post_ID", FeedTest.serverPost(wes, "Wes flew a kite").getString("post_ID"));
		d.put("atime", "0");
		JSONArray comments = client.post("/api/list_comments", d).getJSONArray("datas");
		assertEquals("Great kite & 100% blue", comments.getJSONObject(0).getString("comment_content"));
		assertEquals(vic.getString("user_ID"), comments.getJSONObject(0).getString("user_ID"));

		// Back on the feed the row counts it; opening the comments again loads it from the server.
		comment.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == main);
		assertTrue(FeedTest.rowTexts(FeedTest.feed(main)).contains("1 comment"));
		FeedTest.rowShowing(FeedTest.feed(main), "Wes flew a kite").findViewById(R.id.ll_comment).performClick();
		Activity again = host.settle();
		ListView reloaded = (ListView) again.findViewById(R.id.com_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(reloaded).contains("Great kite & 100% blue"));
		assertTrue(FeedTest.rowTexts(reloaded).contains("Vic"));
	}
}
