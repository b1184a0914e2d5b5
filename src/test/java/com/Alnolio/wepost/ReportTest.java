/*
 * Covers reporting from the feed's row menus. Each test seeds a poster and a follower over
 * ServerClient and opens Main as the follower, then picks reasons on ReportContent and checks the
 * server's reports. reportsOn takes the reporter and the reported id, either a post or a user, and
 * returns a list of reports, each a list of reason texts. The submit helper runs the
 * choose-and-send part for one reason.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.ReportContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * Reporting: a feed row's menu > ReportContent lists the reasons (report/get_report); the
 * chosen ones are sent with the post (report/report) and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/**
	 * JUnit 4 builds a new instance for every test method, so each test gets its own AppHost.
	 */
	private final AppHost host = new AppHost();

	@Test
	public void reportingAPostFromTheFeedSendsTheChosenReasons() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject cal = client.register("13700001902", "CalRp", "password19");
		client.postStatus(cal, "CalRp's rant");
		String postId = FeedTest.serverPost(cal, "CalRp's rant").getString("post_ID");
		JSONObject dee = client.register("13700001901", "DeeRp", "password19");
		client.follow(dee, cal);
		Activity main = FeedTest.openMain(host, dee, "password19");

		// The row's more button opens a popup. On another user's post, its ll_delete_xun entry
		// opens ReportContent instead of deleting.
		FeedTest.rowShowing(FeedTest.feed(main), "CalRp's rant").findViewById(R.id.iv_more_operate).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_delete_xun).performClick();
		Activity report = host.settle();
		assertTrue(report instanceof ReportContentActivity);
		ListView reasons = (ListView) report.findViewById(R.id.lv_report_content);
		// The reasons load asynchronously, so the test waits for one to show before tapping.
		FeedTest.await(host, () -> FeedTest.rowTexts(reasons).contains("Spam or advertising"));

		// Nothing chosen: the screen asks for a reason and sends nothing.
		report.findViewById(R.id.btn_right).performClick();
		assertEquals("Choose the reasons for your report", ShadowToast.getTextOfLatestToast());
		// Submitting with no reason leaves the server with no report from Dee on the post.
		assertEquals(0, AppHost.server().reportsOn(dee.getString("user_ID"), postId).size());

		// Two reasons chosen, one of them taken back.
		FeedTest.rowShowing(reasons, "Spam or advertising").findViewById(R.id.ll_report_content).performClick();
		// Each tap toggles a reason, so two taps on Violence leave only the spam reason chosen.
		FeedTest.rowShowing(reasons, "Violence").findViewById(R.id.ll_report_content).performClick();
		FeedTest.rowShowing(reasons, "Violence").findViewById(R.id.ll_report_content).performClick();
		report.findViewById(R.id.btn_right).performClick();
		FeedTest.await(host, () -> report.isFinishing());
		assertEquals("Thanks, your report was sent", ShadowToast.getTextOfLatestToast());
		assertTrue(host.settle() instanceof MainActivity);
		// One report, holding only the spam reason, is expected for Dee on this post.
		assertEquals(Collections.singletonList(Arrays.asList("Spam or advertising")),
				AppHost.server().reportsOn(dee.getString("user_ID"), postId));
	}

	/** Chooses the reason on an open ReportContent, submits it and returns to the screen under it. */
	static Activity submit(AppHost host, Activity report, String reason) throws Exception {
		// Callers must already be on ReportContent. The helper waits for the reason to load,
		// toggles it once, submits, and waits for the screen to finish before returning what is
		// then on top.
		assertTrue(report instanceof ReportContentActivity);
		ListView reasons = (ListView) report.findViewById(R.id.lv_report_content);
		FeedTest.await(host, () -> FeedTest.rowTexts(reasons).contains(reason));
		FeedTest.rowShowing(reasons, reason).findViewById(R.id.ll_report_content).performClick();
		report.findViewById(R.id.btn_right).performClick();
		FeedTest.await(host, () -> report.isFinishing());
		return host.settle();
	}

	@Test
	public void reportingAUserFromARowsMenuReportsThatRowsAuthor() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject gia = client.register("13700001904", "GiaRp", "password19");
		client.postStatus(gia, "GiaRp's poem");
		JSONObject hal = client.register("13700001905", "HalRp", "password19");
		client.postStatus(hal, "HalRp's spam");
		JSONObject ida = client.register("13700001903", "IdaRp", "password19");
		client.follow(ida, gia);
		client.follow(ida, hal);
		Activity main = FeedTest.openMain(host, ida, "password19");

		// The menu of one row is opened and closed, then that of another.
		ListView feed = FeedTest.feed(main);
		// Hal's menu is opened and cancelled first, so the test shows the later report targets the
		// row whose menu was opened last.
		FeedTest.rowShowing(feed, "HalRp's spam").findViewById(R.id.iv_more_operate).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_delete_cancle).performClick();
		// Scrolls the feed to Gia's row. If several rows matched, the last one would win.
		for (int i = 0; i < feed.getAdapter().getCount(); i++)
			if (AppHost.visibleTexts(feed.getAdapter().getView(i, null, feed)).contains("GiaRp's poem"))
				feed.setSelection(i);
		// The wait lets the scroll settle before Gia's row is looked up.
		host.runFor(600);
		FeedTest.rowShowing(feed, "GiaRp's poem").findViewById(R.id.iv_more_operate).performClick();
		// ll_report in the row menu reports the row's author, keyed by user id rather than post
		// id.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_report).performClick();
		assertTrue(submit(host, host.settle(), "Spam or advertising") instanceof MainActivity);

		assertEquals(Collections.singletonList(Arrays.asList("Spam or advertising")),
				AppHost.server().reportsOn(ida.getString("user_ID"), gia.getString("user_ID")));
		// Hal was never reported, although his menu was the one opened first.
		assertEquals(0, AppHost.server().reportsOn(ida.getString("user_ID"), hal.getString("user_ID")).size());
	}
}
