/*
 * Drives the post detail screen under Robolectric against the server that ServerClient talks to.
 * Each test seeds users, posts and follows over that server, then opens Main as one user. It taps
 * a feed row's text to reach PostDetailsActivity, acts on the screen, and checks both the views
 * and the post the server returns. Server-side checks come after a FeedTest.await, or after an
 * await on the screen, because the screen's requests finish asynchronously while the host runs.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.SomeOnePrasieStampActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A post opened from the feed: praising it and seeing its likers, a photo's comments and
 * deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {
	/**
	 * JUnit 4 builds a new instance for every test method, so each test gets its own AppHost.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Shared entry for every test here. It clicks the content text of the feed row showing the
	 * given text, lets the host settle, and fails unless the screen now on top is
	 * PostDetailsActivity.
	 */
	private Activity openDetails(Activity main, String content) throws Exception {
		// Clicking the content view of the row, rather than the row itself, is what opens the
		// details.
		FeedTest.rowShowing(FeedTest.feed(main), content).findViewById(R.id.tv_post_content).performClick();
		Activity details = host.settle();
		assertTrue(details instanceof PostDetailsActivity);
		return details;
	}

	@Test
	public void praiseInDetailsThenItsLikersListShowsMeFirst() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject tia = client.register("13800001302", "Tia", "password13");
		client.postStatus(tia, "Tia's garden");
		String postId = FeedTest.serverPost(tia, "Tia's garden").getString("post_ID");
		JSONObject uma = client.register("13800001303", "Uma", "password13");
		client.praise(uma, postId, "1");
		JSONObject sam = client.register("13800001301", "Sam", "password13");
		client.follow(sam, tia);
		Activity main = FeedTest.openMain(host, sam, "password13");

		Activity details = openDetails(main, "Tia's garden");
		// The lookup is scoped to ll_praise_count because the photo rows also carry
		// tv_praise_count. A bare activity lookup could return a photo's count instead of the
		// post's.
		TextView praiseCount = (TextView) details.findViewById(R.id.ll_praise_count).findViewById(R.id.tv_praise_count);
		assertEquals("1 praise", praiseCount.getText().toString());
		// The praise button of the bar under the post.
		((View) details.findViewById(R.id.iv_priase).getParent()).performClick();
		// The text goes from Uma's 1 praise to 2 straight after the click, before any server reply
		// is awaited. The await that follows then proves the server also counts both praises.
		assertEquals("2 praise", praiseCount.getText().toString());
		FeedTest.await(host, () -> FeedTest.serverPost(tia, "Tia's garden").getIntValue("post_likenum") == 2);

		// Tapping the post's praise count opens the list of likers.
		details.findViewById(R.id.ll_praise_count).performClick();
		Activity likers = host.settle();
		assertTrue(likers instanceof SomeOnePrasieStampActivity);
		ListView list = (ListView) likers.findViewById(R.id.attention_listview);
		// The likers arrive asynchronously, so the test waits for Uma's row before reading the
		// list.
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("Uma"));
		List<String> names = FeedTest.rowTexts(list);
		// Passes only if Sam is present and sits before Uma, who praised first. If Uma were
		// missing, her indexOf of -1 would fail the second comparison. The list text is the
		// failure message.
		assertTrue(names.toString(), names.indexOf("Sam") >= 0 && names.indexOf("Sam") < names.indexOf("Uma"));
	}

	@Test
	public void praiseOnOnePhotoOfAPostIsKeptForItAndListsMeAsItsLiker() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject ada = client.register("13800001304", "AdaPh", "password13");
		client.postTwoPhotos(ada, "AdaPh's two views");
		Activity details = openDetails(FeedTest.openMain(host, ada, "password13"), "AdaPh's two views");

		// The praise button under the second photo.
		ListView photos = (ListView) details.findViewById(R.id.lv_post_detail);
		// With header views, ListView.getAdapter returns an adapter whose positions count the
		// headers. Header count plus 1 is therefore the second photo; header count plus 0 would be
		// the first.
		photos.getAdapter().getView(photos.getHeaderViewsCount() + 1, null, photos).findViewById(R.id.ll_praise).performClick();
		FeedTest.await(host, () -> FeedTest.serverPost(ada, "AdaPh's two views").getJSONArray("picture").getJSONObject(1).getIntValue("photo_likenum") == 1);
		JSONArray pictures = FeedTest.serverPost(ada, "AdaPh's two views").getJSONArray("picture");
		// The second picture's status field also reads 1 after the praise.
		assertEquals(1, pictures.getJSONObject(1).getIntValue("status"));
		// The first picture's count stays 0, showing the praise was stored against one photo only.
		assertEquals(0, pictures.getJSONObject(0).getIntValue("photo_likenum"));

		// Its count opens the photo's likers.
		View second = photos.getAdapter().getView(photos.getHeaderViewsCount() + 1, null, photos);
		// The row is rebuilt from the adapter so it reflects the new count. A photo's count reads
		// "1 like", whereas the post's reads "1 praise".
		assertEquals("1 like", ((TextView) second.findViewById(R.id.tv_praise_count)).getText().toString());
		second.findViewById(R.id.tv_praise_count).performClick();
		Activity likers = host.settle();
		assertTrue(likers instanceof SomeOnePrasieStampActivity);
		ListView list = (ListView) likers.findViewById(R.id.attention_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("AdaPh"));
	}

	@Test
	public void commentsOnOnePhotoAreListedCountedAddedAndDeleted() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject bea = client.register("13800001305", "BeaPc", "password13");
		String postId = client.postTwoPhotos(bea, "BeaPc's two rooms").getString("post_ID");
		JSONObject cal = client.register("13800001306", "CalPc", "password13");
		// The auth body for Cal is both the comment request and, later, the listing request.
		// Offset 1 addresses the second picture, the same index checked at the end.
		JSONObject comment = ServerClient.auth(cal);
		comment.put("post_ID", postId);
		comment.put("offset", 1);
		comment.put("comment_content", "Lovely light");
		client.post("/api/post_photo_comment", comment);
		Activity details = openDetails(FeedTest.openMain(host, bea, "password13"), "BeaPc's two rooms");

		// The second photo counts its comment; the count opens them (/api/list_photo_comments).
		ListView photos = (ListView) details.findViewById(R.id.lv_post_detail);
		// As above, header count plus 1 picks the second photo's row.
		TextView count = (TextView) photos.getAdapter().getView(photos.getHeaderViewsCount() + 1, null, photos).findViewById(R.id.tv_comment_count);
		assertEquals("1 comment", count.getText().toString());
		count.performClick();
		Activity comments = host.settle();
		assertTrue(comments instanceof CommentActivity);
		ListView list = (ListView) comments.findViewById(R.id.com_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("Lovely light"));

		// A new one is kept for that photo alone (/api/post_photo_comment); Cal's is deleted (/api/del_photo_comment).
		((EditText) comments.findViewById(R.id.edt_message)).setText("Thanks!");
		comments.findViewById(R.id.btn_send).performClick();
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("Thanks!"));
		// A long click on Cal's comment opens a dialog. Its delete entry opens a confirm dialog,
		// so each getLatestDialog below fetches the newest one in turn.
		CollectTest.row(list, "Lovely light").findViewById(R.id.tv_commentcontent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_delet_comment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		FeedTest.await(host, () -> !FeedTest.rowTexts(list).contains("Lovely light"));
		// Reuses Cal's body, still aimed at post_ID and offset 1, now with atime set, to list that
		// photo's comments straight from the server.
		comment.put("atime", "0");
		JSONArray kept = client.post("/api/list_photo_comments", comment).getJSONArray("datas");
		// Only Bea's reply survives: one added and one deleted leaves one.
		assertEquals(1, kept.size());
		assertEquals("Thanks!", kept.getJSONObject(0).getString("comment_content"));
		JSONArray pictures = FeedTest.serverPost(bea, "BeaPc's two rooms").getJSONArray("picture");
		// The first photo never got a comment, and the second nets 1 after the add and the delete.
		assertEquals(0, pictures.getJSONObject(0).getIntValue("photo_commentnum"));
		assertEquals(1, pictures.getJSONObject(1).getIntValue("photo_commentnum"));
	}

	@Test
	public void deletingMyPostInDetailsClosesItAndDropsItFromTheFeed() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject xan = client.register("13800001802", "Xan", "password18");
		client.postStatus(xan, "Xan's typo");
		Activity main = FeedTest.openMain(host, xan, "password18");

		Activity details = openDetails(main, "Xan's typo");
		// The right title button opens a popup whose ll_delete_xun entry deletes one's own post.
		// The same id on another user's row menu opens reporting (see ReportTest).
		details.findViewById(R.id.btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_delete_xun).performClick();
		// Deletion finishes the details screen asynchronously, and settling then leaves Main on
		// top.
		FeedTest.await(host, () -> details.isFinishing());
		assertTrue(host.settle() instanceof MainActivity);

		// serverPost yields null once the server no longer has the post.
		assertEquals(null, FeedTest.serverPost(xan, "Xan's typo"));
		assertTrue(!FeedTest.rowTexts(FeedTest.feed(main)).contains("Xan's typo"));
	}
}
