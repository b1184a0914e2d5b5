package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing to WeChat and others: the share popup of a feed row asks the target app to open
 * with the post; without that app the user is told so. An official post goes with its page link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final AppHost host = new AppHost();

	/** Taps the row's share button (it takes taps again half a second after one) and, in the popup, the icon. */
	private void share(Activity main, String content, int icon) throws Exception {
		host.runFor(600);
		FeedTest.rowShowing(FeedTest.feed(main), content).findViewById(R.id.ll_share).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(icon).performClick();
	}

	/** The screen of another app the share asked the system to open (taken off both of the host's queues). */
	private static Intent opened(Activity main) {
		shadowOf(main).getNextStartedActivityForResult();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void weixinAndMomentsOpenWeChatWithThePostOnlyWhenInstalled() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject abe = client.register("13700001702", "AbeRp", "password17");
		for (int i = 1; i <= 4; i++)
			client.postStatus(abe, "AbeRp's note " + i);
		client.postStatus(abe, "AbeRp's sunset");
		String postId = FeedTest.serverPost(abe, "AbeRp's sunset").getString("post_ID");
		JSONObject bea = client.register("13700001701", "BeaRp", "password17");
		client.follow(bea, abe);
		Activity main = FeedTest.openMain(host, bea, "password17");

		// No WeChat on the device: nothing opens and the user is told.
		share(main, "AbeRp's sunset", R.id.iv_weixin);
		assertNull(opened(main));
		assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

		// WeChat installed: its share screen and its Moments screen.
		ComponentName chat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		ComponentName moments = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, send);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(moments);

		share(main, "AbeRp's sunset", R.id.iv_weixin);
		Intent opened = opened(main);
		assertEquals(Intent.ACTION_SEND, opened.getAction());
		assertEquals("com.tencent.mm", opened.getPackage());
		assertEquals("AbeRp's sunset", opened.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(postId, opened.getStringExtra("share_id"));
		assertEquals(chat, opened.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));

		share(main, "AbeRp's sunset", R.id.iv_weixin_friend);
		opened = opened(main);
		assertEquals(moments, opened.getComponent());
		assertEquals("AbeRp's sunset", opened.getStringExtra(Intent.EXTRA_TEXT));

		// An official post (the sixth row of the feed) goes with its page link, which leaves out
		// the user's auth token.
		ListView feed = FeedTest.feed(main);
		feed.setSelection(feed.getHeaderViewsCount() + 5);
		host.runFor(500);
		TextView card = OfficialAccountsTest.firstCard(feed);
		card.performClick();
		Activity web = host.settle();
		web.findViewById(R.id.ll_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_weixin).performClick();
		String text = opened(web).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("/business/detail_official/" + ((Merchant) card.getTag()).getId() + "/" + bea.getString("user_ID")));
	}
}
