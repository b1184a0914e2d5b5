package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.SomeOnePrasieStampActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A post opened from the feed: praising it and seeing its likers (job 13), deleting it (18). */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {
	private final AppHost host = new AppHost();

	private Activity openDetails(Activity main, String content) throws Exception {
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
		TextView praiseCount = (TextView) details.findViewById(R.id.ll_praise_count).findViewById(R.id.tv_praise_count);
		assertEquals("1 praise", praiseCount.getText().toString());
		// The praise button of the bar under the post.
		((View) details.findViewById(R.id.iv_priase).getParent()).performClick();
		assertEquals("2 praise", praiseCount.getText().toString());
		FeedTest.await(host, () -> FeedTest.serverPost(tia, "Tia's garden").getIntValue("post_likenum") == 2);

		details.findViewById(R.id.ll_praise_count).performClick();
		Activity likers = host.settle();
		assertTrue(likers instanceof SomeOnePrasieStampActivity);
		ListView list = (ListView) likers.findViewById(R.id.attention_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("Uma"));
		List<String> names = FeedTest.rowTexts(list);
		assertTrue(names.toString(), names.indexOf("Sam") >= 0 && names.indexOf("Sam") < names.indexOf("Uma"));
	}

	@Test
	public void praiseOnOnePhotoOfAPostIsKeptForItAndListsMeAsItsLiker() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject ada = client.register("13800001304", "AdaPh", "password13");
		JSONObject d = ServerClient.auth(ada);
		d.put("post_content", "AdaPh's two views");
		d.put("picture", JSON.parseArray("[{\"url\": \"\"}, {\"url\": \"\"}]"));
		client.post("/api/send_photo", d);
		Activity details = openDetails(FeedTest.openMain(host, ada, "password13"), "AdaPh's two views");

		// The praise button under the second photo.
		ListView photos = (ListView) details.findViewById(R.id.lv_post_detail);
		photos.getAdapter().getView(photos.getHeaderViewsCount() + 1, null, photos).findViewById(R.id.ll_praise).performClick();
		FeedTest.await(host, () -> FeedTest.serverPost(ada, "AdaPh's two views").getJSONArray("picture").getJSONObject(1).getIntValue("photo_likenum") == 1);
		JSONArray pictures = FeedTest.serverPost(ada, "AdaPh's two views").getJSONArray("picture");
		assertEquals(1, pictures.getJSONObject(1).getIntValue("status"));
		assertEquals(0, pictures.getJSONObject(0).getIntValue("photo_likenum"));

		// Its count opens the photo's likers.
		View second = photos.getAdapter().getView(photos.getHeaderViewsCount() + 1, null, photos);
		assertEquals("1 like", ((TextView) second.findViewById(R.id.tv_praise_count)).getText().toString());
		second.findViewById(R.id.tv_praise_count).performClick();
		Activity likers = host.settle();
		assertTrue(likers instanceof SomeOnePrasieStampActivity);
		ListView list = (ListView) likers.findViewById(R.id.attention_listview);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("AdaPh"));
	}

	@Test
	public void deletingMyPostInDetailsClosesItAndDropsItFromTheFeed() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject xan = client.register("13800001802", "Xan", "password18");
		client.postStatus(xan, "Xan's typo");
		Activity main = FeedTest.openMain(host, xan, "password18");

		Activity details = openDetails(main, "Xan's typo");
		details.findViewById(R.id.btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_delete_xun).performClick();
		FeedTest.await(host, () -> details.isFinishing());
		assertTrue(host.settle() instanceof MainActivity);

		assertEquals(null, FeedTest.serverPost(xan, "Xan's typo"));
		assertTrue(!FeedTest.rowTexts(FeedTest.feed(main)).contains("Xan's typo"));
	}
}
