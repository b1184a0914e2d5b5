/*
 * Robolectric tests drive the comment screen in the real app against the backend that
 * AppHost.server() runs. ServerClient sets up users, posts, follows and reposts directly, and
 * FeedTest's helpers open Main and find feed rows. host.settle() and FeedTest.await advance the
 * app until the next activity or condition shows up. The text test follows one comment from the
 * send button to the list, the server and a reopened screen. The voice test records through
 * recordVoice, polls the server for the stored comment and reads its audio through head, then
 * opens the reposters list.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.SomeOnePrasieStampActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/**
 * Commenting: a feed row opens Comment, which posts /api/user_comment (a voice goes up first,
 * /api/comment_upload_voice) and lists /api/list_comments; its repost count lists who reposted
 * (/api/reprint_list).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@Test
	public void commentSentFromTheFeedIsListedCountedAndLoadedAgain() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject wes = client.register("13800001402", "Wes", "password14");
		client.postStatus(wes, "Wes flew a kite");
		JSONObject vic = client.register("13800001401", "Vic", "password14");
		// Vic follows Wes before Main opens, so the feed's first load already holds Wes's post for
		// rowShowing to find among the rows on screen.
		client.follow(vic, wes);
		Activity main = FeedTest.openMain(host, vic, "password14");

		FeedTest.rowShowing(FeedTest.feed(main), "Wes flew a kite").findViewById(R.id.ll_comment).performClick();
		Activity comment = host.settle();
		assertTrue(comment instanceof CommentActivity);
		((EditText) comment.findViewById(R.id.edt_message)).setText("Great kite & 100% blue");
		comment.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) comment.findViewById(R.id.com_listview);
		// The & and % must come back unchanged from the round trip through the server to count as
		// a match.
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("Great kite & 100% blue"));
		// A successful send empties the message field.
		assertEquals("", ((EditText) comment.findViewById(R.id.edt_message)).getText().toString());

		// The server lists it for the post.
		JSONObject d = ServerClient.auth(vic);
		// The post id is not shown on screen, so it is taken from the server's copy of Wes's post.
		d.put("post_ID", FeedTest.serverPost(wes, "Wes flew a kite").getString("post_ID"));
		d.put("atime", "0");
		JSONArray comments = client.post("/api/list_comments", d).getJSONArray("datas");
		// Index 0 is checked because this post has exactly one comment.
		assertEquals("Great kite & 100% blue", comments.getJSONObject(0).getString("comment_content"));
		assertEquals(vic.getString("user_ID"), comments.getJSONObject(0).getString("user_ID"));

		// Back on the feed the row counts it; opening the comments again loads it from the server.
		comment.findViewById(R.id.btn_right).performClick();
		// Closing Comment must return to the very same Main instance, not a new one.
		assertTrue(host.settle() == main);
		assertTrue(FeedTest.rowTexts(FeedTest.feed(main)).contains("1 comment"));
		FeedTest.rowShowing(FeedTest.feed(main), "Wes flew a kite").findViewById(R.id.ll_comment).performClick();
		Activity again = host.settle();
		ListView reloaded = (ListView) again.findViewById(R.id.com_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(reloaded).contains("Great kite & 100% blue"));
		// Reloaded rows also render the commenter's nickname.
		assertTrue(FeedTest.rowTexts(reloaded).contains("Vic"));
	}

	/**
	 * Opens the voice panel of a comment bar, holds its record area for about 1.5 s and lets go
	 * outside its delete area.
	 */
	static void recordVoice(AppHost host, Activity screen) throws Exception {
		screen.findViewById(R.id.btn_voice).performClick();
		View record = screen.findViewById(R.id.ll_audio);
		assertTrue(record.isShown());
		// Both events share this down time, and the release is stamped 1600 ms later to match the
		// real sleep below.
		long down = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1600);
		// After the real-time hold, the looper runs 200 ms so whatever the app posted during the
		// press is handled before the release.
		host.runFor(200);
		record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1600, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The first bytes of a file the server serves. */
	static String head(String url) throws Exception {
		// A single read may return fewer than 6 bytes, and returns -1 on an empty stream; Math.max
		// turns -1 into an empty string.
		InputStream in = new URL(url).openStream();
		byte[] bytes = new byte[6];
		int n = in.read(bytes);
		in.close();
		return new String(bytes, 0, Math.max(n, 0), "US-ASCII");
	}

	@Test
	public void voiceCommentIsStoredWithItsVoiceAndTheRepostCountListsWhoReposted() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject ida = client.register("13800001404", "IdaVc", "password14");
		client.postStatus(ida, "IdaVc sings");
		String postId = FeedTest.serverPost(ida, "IdaVc sings").getString("post_ID");
		JSONObject jay = client.register("13800001405", "JayVc", "password14");
		JSONObject repost = ServerClient.auth(jay);
		repost.put("reprint_id", postId);
		// Jay reposts before Hal opens anything, so the reposters list has a row for Jay.
		client.post("/api/reprint", repost);
		JSONObject hal = client.register("13800001403", "HalVc", "password14");
		client.follow(hal, ida);
		Activity main = FeedTest.openMain(host, hal, "password14");

		FeedTest.rowShowing(FeedTest.feed(main), "IdaVc sings").findViewById(R.id.ll_comment).performClick();
		Activity comment = host.settle();
		recordVoice(host, comment);
		JSONObject d = ServerClient.auth(hal);
		d.put("post_ID", postId);
		d.put("atime", "0");
		// The voice is uploaded before the comment is posted, so the server is polled until a
		// comment shows up.
		FeedTest.await(host, () -> !client.post("/api/list_comments", d).getJSONArray("datas").isEmpty());
		JSONObject voice = client.post("/api/list_comments", d).getJSONArray("datas").getJSONObject(0);
		assertTrue(voice.getIntValue("comment_voice_time") >= 1);
		// "#!AMR\n" is the six-byte AMR file header, which is why head reads 6 bytes.
		assertEquals("#!AMR\n", head(voice.getString("comment_voice")));

		comment.findViewById(R.id.ll_resend).performClick();
		Activity reposters = host.settle();
		assertTrue(reposters instanceof SomeOnePrasieStampActivity);
		ListView list = (ListView) reposters.findViewById(R.id.attention_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("JayVc"));
	}
}
