package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Home feed: browsing it (/api/show_posts), praising a row (/api/press_praise),
 * reprinting from the share menu (/api/reprint) and deleting an own post (/api/del_post).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	private final AppHost host = new AppHost();

	/** Saves the user as the login route leaves it and starts Main. */
	static Activity openMain(AppHost host, JSONObject user, String password) throws Exception {
		AppHost.saveLogin(user, password);
		host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Activity main = host.settle();
		// Home asks for the feed at start; its list gets an adapter with the first answer.
		runUntil(host, () -> feed(main).getAdapter() != null);
		return main;
	}

	static ListView feed(Activity main) {
		HomePageFragment home = (HomePageFragment) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("first");
		// Home is the fragment tagged "first".
		return (ListView) home.getView().findViewById(R.id.lv_post);
	}

	/** The texts of every row the list's adapter holds, rendered as the list would render them. */
	static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew from the adapter, so rows scrolled off screen are included.
			texts.addAll(AppHost.visibleTexts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/**
	 * Lets the app run until the condition holds, 30 s of real time at most (the server's answers
	 * take real time, however little app time passes meanwhile); says whether it holds.
	 */
	static boolean runUntil(AppHost host, Callable<Boolean> condition) throws Exception {
		// The deadline is real time, and each round runs 250 ms of app time.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < end)
			host.runFor(250);
		// Checked once more after the loop, so a condition met at the deadline still counts.
		return condition.call();
	}

	static void await(AppHost host, Callable<Boolean> condition) throws Exception {
		assertTrue("timed out", runUntil(host, condition));
	}

	/**
	 * As await, but each time the backend has answered all it was asked, memory is collected before
	 * the main looper handles the answers (android-async-http holds a callback only weakly).
	 */
	static void awaitCollecting(AppHost host, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			// Waits until the server has answered every request, so the answers are pending when
			// memory is collected.
			while (AppHost.server().requestsAnswered() != AppHost.server().requestsReceived())
				Thread.sleep(50);
			Thread.sleep(300);
			// If the app keeps no other reference to a callback, collection drops it and the
			// awaited rows never arrive.
			System.gc();
			host.runFor(100);
		}
		assertTrue("timed out", condition.call());
	}

	/** The row of the feed on screen that shows the text. */
	static View rowShowing(ListView list, String text) {
		// Only laid-out children are searched, so the row must be on screen, and its views can
		// then be clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.visibleTexts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The server's copy of a post, as its author's page (/api/u_posts) lists it. */
	static JSONObject serverPost(JSONObject author, String content) throws Exception {
		JSONArray posts = new ServerClient(AppHost.server()).ownPosts(author);
		for (int i = 0; i < posts.size(); i++)
			if (content.equals(posts.getJSONObject(i).getString("post_content")))
				return posts.getJSONObject(i);
		// null when the author's page lists no such post, as after a delete.
		return null;
	}

	@Test
	public void homeListsMyPostsAndThoseOfWhomIFollow() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject gus = client.register("13800000702", "Gus", "password7");
		client.postStatus(gus, "Gus at the lake");
		JSONObject fay = client.register("13800000701", "Fay", "password7");
		client.postStatus(fay, "Fay went hiking");
		client.follow(fay, gus);
		JSONObject museum = ServerClient.auth(fay);
		museum.put("friend_ID", OfficialAccountsTest.account(fay, "City Museum").getString("id"));
		museum.put("type", "1");
		client.post("/api/business_following", museum);

		Activity main = openMain(host, fay, "password7");
		assertTrue(main instanceof MainActivity);
		List<String> texts = rowTexts(feed(main));
		// Newest first, each with its author.
		assertTrue(texts.toString(), texts.indexOf("Fay went hiking") >= 0);
		// Indexes are first occurrences: the newer post comes before Gus's name, and his name
		// before his post.
		assertTrue(texts.toString(), texts.indexOf("Fay went hiking") < texts.indexOf("Gus"));
		assertTrue(texts.toString(), texts.indexOf("Gus") < texts.indexOf("Gus at the lake"));
		// The official account Fay follows: its open activity and its older post; not the account she does not follow.
		assertTrue(texts.toString(), texts.indexOf("Gus at the lake") < texts.indexOf("Photo contest: my city in spring"));
		assertTrue(texts.toString(), texts.indexOf("Photo contest: my city in spring") < texts.indexOf("The sea gallery opens this weekend"));
		assertTrue(texts.toString(), texts.contains("City Museum") && !texts.contains("Green Cafe"));
	}

	@Test
	public void loadMoreAtTheFootBringsTheOlderPostsOnce() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject yul = client.register("13800000703", "Yul", "password7");
		// 23 posts with a first page of 20: notes 23 down to 4 show at first, and 3 to 1 only
		// after load-more.
		for (int i = 1; i <= 23; i++)
			client.postStatus(yul, "Yul note " + i);
		Activity main = openMain(host, yul, "password7");
		ListView feed = feed(main);
		List<String> first = rowTexts(feed);
		assertTrue(first.toString(), first.contains("Yul note 23") && first.contains("Yul note 4") && !first.contains("Yul note 3"));

		// The user taps the list's foot.
		View foot = feed.getAdapter().getView(feed.getAdapter().getCount() - 1, null, feed);
		((View) findText(foot, "Load more").getParent()).performClick();
		// Collects memory between rounds, so load-more must still work when the client holds its
		// callback only weakly.
		awaitCollecting(host, () -> rowTexts(feed).contains("Yul note 1"));
		List<String> all = rowTexts(feed);
		for (int i = 1; i <= 23; i++) {
			// An equal first and last index means the note appears exactly once.
			assertEquals("Yul note " + i, all.indexOf("Yul note " + i), all.lastIndexOf("Yul note " + i));
			if (i > 1)
				assertTrue(all.indexOf("Yul note " + i) < all.indexOf("Yul note " + (i - 1)));
		}
	}

	/** The first TextView under view that shows exactly the text. */
	static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void praiseOnARowShowsTheCountsTheServerReturnsAndTakesItBack() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject oto = client.register("13800001202", "Oto", "password12");
		client.postStatus(oto, "Oto plays chess");
		JSONObject nia = client.register("13800001201", "Nia", "password12");
		client.follow(nia, oto);
		Activity main = openMain(host, nia, "password12");
		ListView feed = feed(main);

		rowShowing(feed, "Oto plays chess").findViewById(R.id.ll_praise).performClick();
		await(host, () -> serverPost(oto, "Oto plays chess").getIntValue("post_likenum") == 1);
		List<String> row = rowTexts(feed);
		// The row shows the count the server returned.
		assertTrue(row.toString(), row.contains("1 like"));

		// A second tap takes the praise back (type 3).
		host.runFor(500);
		rowShowing(feed, "Oto plays chess").findViewById(R.id.ll_praise).performClick();
		await(host, () -> serverPost(oto, "Oto plays chess").getIntValue("post_likenum") == 0);
		assertTrue(rowTexts(feed).contains("0 like"));
	}

	@Test
	public void reprintFromTheShareMenuPostsItUnderMyName() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject quin = client.register("13800001602", "Quin", "password16");
		client.postStatus(quin, "Quin built a kite");
		JSONObject pia = client.register("13800001601", "Pia", "password16");
		client.follow(pia, quin);
		Activity main = openMain(host, pia, "password16");

		rowShowing(feed(main), "Quin built a kite").findViewById(R.id.ll_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_resend).performClick();
		await(host, () -> "Reposted".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject reprint = serverPost(pia, "Quin built a kite");
		// A reprint is Pia's own post, with reprint 1 and the original author in reprint_userinfo.
		assertEquals(1, reprint.getIntValue("reprint"));
		assertEquals(quin.getString("user_ID"), reprint.getJSONObject("reprint_userinfo").getString("user_ID"));
		// The original post counts the reprint.
		assertEquals(1, serverPost(quin, "Quin built a kite").getIntValue("reprint_num"));
	}

	@Test
	public void deletingMyPostFromItsMenuRemovesItFromFeedAndServer() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject rae = client.register("13800001801", "Rae", "password18");
		client.postStatus(rae, "Rae keeps this");
		client.postStatus(rae, "Rae regrets this");
		Activity main = openMain(host, rae, "password18");

		rowShowing(feed(main), "Rae regrets this").findViewById(R.id.iv_more_operate).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Delete post", ((TextView) menu.findViewById(R.id.tv_code)).getText().toString());
		menu.findViewById(R.id.ll_delete_xun).performClick();
		// Deleting asks for confirmation first.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		await(host, () -> !rowTexts(feed(main)).contains("Rae regrets this"));

		// serverPost returns null once the post is gone.
		assertEquals(null, serverPost(rae, "Rae regrets this"));
		List<String> texts = rowTexts(feed(main));
		assertTrue(texts.toString(), !texts.contains("Rae regrets this") && texts.contains("Rae keeps this"));
	}
}
