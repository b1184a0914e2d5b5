package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.OfficialAccountsActivity;
import com.Alnolio.wepost.ui.PersonalAttentionAndFanActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.ui.SomeOnePrasieStampActivity;
import com.Alnolio.wepost.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Official accounts: following one (Find > OfficialAccounts > PublicHomePage,
 * /api/business_list, /api/business, /api/business_following), its fans
 * (/api/list_business_followers) and praising its post (/business/business_praise) and its likers
 * (/business/business_like_list); commenting on an official post and deleting the comment
 * (Home's official pager > Web > Comment, /business/business_comment, /business/del_offical_comment),
 * praising it there (/business/official_praise) and its likers (/business/offical_like_list).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsTest {
	private final AppHost host = new AppHost();

	/** The account as /api/business_list shows it to the user. */
	static JSONObject account(JSONObject user, String name) throws Exception {
		JSONArray accounts = new ServerClient(AppHost.server()).officialAccounts(user);
		for (int i = 0; i < accounts.size(); i++)
			if (name.equals(accounts.getJSONObject(i).getString("company_name")))
				return accounts.getJSONObject(i);
		return null;
	}

	/** The account's post as its page (/api/business) shows it to the user. */
	static JSONObject officialPost(JSONObject user, String name, String title) throws Exception {
		JSONObject d = ServerClient.auth(user);
		d.put("business_ID", account(user, name).getString("id"));
		d.put("atime", "0");
		JSONArray posts = new ServerClient(AppHost.server()).post("/api/business", d).getJSONObject("datas").getJSONArray("post");
		for (int i = 0; i < posts.size(); i++)
			if (title.equals(posts.getJSONObject(i).getString("title")))
				return posts.getJSONObject(i);
		return null;
	}

	private static boolean shows(ListView list, String text) {
		return list.getAdapter() != null && FeedTest.rowTexts(list).contains(text);
	}

	/** The praise count of an open CommentActivity lists the user among the likers (SomeOnePrasieStamp); back to it. */
	private void showsLiker(Activity comments, String nickname) throws Exception {
		comments.findViewById(R.id.ll_praise).performClick();
		Activity likers = host.settle();
		assertTrue(likers instanceof SomeOnePrasieStampActivity);
		FeedTest.await(host, () -> shows((ListView) likers.findViewById(R.id.attention_listview), nickname));
		likers.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == comments);
	}

	private static int iconOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_attention)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void followOnTheAccountsPageThenUnfollowInTheList() throws Exception {
		JSONObject may = new ServerClient(AppHost.server()).register("13730003901", "MayOf", "password39");
		Activity main = FeedTest.openMain(host, may, "password39");
		int fans = account(may, "City Museum").getIntValue("friend_num");

		Activity accounts = FanLetterTest.openFromFind(host, main, R.id.ll_public_account);
		assertTrue(accounts instanceof OfficialAccountsActivity);
		ListView list = (ListView) accounts.findViewById(R.id.lv_official_accounts);
		FeedTest.await(host, () -> shows(list, "City Museum") && shows(list, "Green Cafe"));
		assertEquals(R.drawable.add_attention, iconOf(FeedTest.rowShowing(list, "City Museum")));

		FeedTest.rowShowing(list, "City Museum").performClick();
		Activity page = host.settle();
		assertTrue(page instanceof PublicHomePageActivity);
		ListView posts = (ListView) page.findViewById(R.id.lv_pulice_tuxun);
		FeedTest.await(host, () -> shows(posts, "Photo contest: my city in spring"));
		assertTrue(shows(posts, "The sea gallery opens this weekend"));
		assertTrue(!shows(posts, "Latte art class on Saturday at 3 pm"));
		Button follow = (Button) page.findViewById(R.id.btn_public_attention);
		assertEquals("Follow", follow.getText().toString());

		follow.performClick();
		FeedTest.await(host, () -> account(may, "City Museum").getIntValue("status") == 1);
		host.runFor(500);
		assertEquals(fans + 1, account(may, "City Museum").getIntValue("friend_num"));
		assertEquals("Unfollow", follow.getText().toString());
		assertEquals(String.valueOf(fans + 1), ((TextView) page.findViewById(R.id.tv_public_fan_count)).getText().toString());

		// The fan count opens the account's fans, May among them.
		page.findViewById(R.id.ll_public_fan_count).performClick();
		Activity fanList = host.settle();
		assertTrue(fanList instanceof PersonalAttentionAndFanActivity);
		FeedTest.await(host, () -> shows((ListView) fanList.findViewById(R.id.attention_listview), "MayOf"));
		fanList.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == page);

		// A praise on a post is kept by the server; the row shows its count.
		String sea = "The sea gallery opens this weekend";
		int likes = officialPost(may, "City Museum", sea).getIntValue("post_likenum");
		CollectTest.row(posts, sea).findViewById(R.id.ll_praise).performClick();
		FeedTest.await(host, () -> officialPost(may, "City Museum", sea).getIntValue("status") == 1);
		assertEquals(likes + 1, officialPost(may, "City Museum", sea).getIntValue("post_likenum"));
		assertTrue(shows(posts, (likes + 1) + " likes"));
		// Its count opens the comments, whose praise count lists the likers (business/business_like_list).
		CollectTest.row(posts, sea).findViewById(R.id.tv_praise_count).performClick();
		Activity comments = host.settle();
		assertTrue(comments instanceof CommentActivity);
		showsLiker(comments, "MayOf");
		comments.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == page);

		// Back on the list the account shows followed; its button there unfollows.
		page.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == accounts);
		assertEquals(R.drawable.attentioning, iconOf(FeedTest.rowShowing(list, "City Museum")));
		FeedTest.rowShowing(list, "City Museum").findViewById(R.id.iv_attention).performClick();
		FeedTest.await(host, () -> account(may, "City Museum").getIntValue("status") == 2);
		host.runFor(500);
		assertEquals(fans, account(may, "City Museum").getIntValue("friend_num"));
		assertEquals(R.drawable.add_attention, iconOf(FeedTest.rowShowing(list, "City Museum")));
		assertEquals(2, account(may, "Green Cafe").getIntValue("status"));
	}

	/** The view of that id on the card of Home's official pager that shows the post. */
	private static View onCard(View view, int id, String postId) {
		if (view.getId() == id && view.getTag() instanceof Merchant && ((Merchant) view.getTag()).getId().equals(postId))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = onCard(((ViewGroup) view).getChildAt(i), id, postId);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The text of the first card of Home's official pager. */
	static TextView firstCard(View view) {
		if (view.getId() == R.id.tv_content && view.getTag() instanceof Merchant)
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = firstCard(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void commentOnAPostOfHomesOfficialPagerIsSentAndListed() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject ned = client.register("13730001501", "NedOf", "password15");
		for (int i = 1; i <= 5; i++)
			client.postStatus(ned, "Ned note " + i);
		Activity main = FeedTest.openMain(host, ned, "password15");
		ListView feed = FeedTest.feed(main);
		// With five posts the official pager is the sixth row; it opens on the newest official post.
		feed.setSelection(feed.getHeaderViewsCount() + 5);
		host.runFor(500);
		TextView card = firstCard(feed);
		assertEquals("Latte art class on Saturday at 3 pm", card.getText().toString());
		String postId = ((Merchant) card.getTag()).getId();

		card.performClick();
		Activity web = host.settle();
		assertTrue(web instanceof WebActivity);
		web.findViewById(R.id.ll_comment).performClick();
		Activity comment = host.settle();
		assertTrue(comment instanceof CommentActivity);
		((EditText) comment.findViewById(R.id.edt_message)).setText("Can beginners join? 100% new");
		comment.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) comment.findViewById(R.id.com_listview);
		FeedTest.await(host, () -> shows(list, "Can beginners join? 100% new"));
		assertEquals("", ((EditText) comment.findViewById(R.id.edt_message)).getText().toString());

		JSONObject d = ServerClient.auth(ned);
		d.put("post_ID", postId);
		d.put("atime", "0");
		JSONArray comments = client.post("/business/business_comments_list", d).getJSONArray("datas");
		assertEquals(1, comments.size());
		assertEquals("Can beginners join? 100% new", comments.getJSONObject(0).getString("comment_content"));
		assertEquals(ned.getString("user_ID"), comments.getJSONObject(0).getString("user_ID"));
		// The account's page counts it on the post.
		d.put("business_ID", account(ned, "Green Cafe").getString("id"));
		JSONArray posts = client.post("/api/business", d).getJSONObject("datas").getJSONArray("post");
		int counted = -1;
		for (int i = 0; i < posts.size(); i++)
			if (postId.equals(posts.getJSONObject(i).getString("id")))
				counted = posts.getJSONObject(i).getIntValue("post_commentnum");
		assertEquals(1, counted);

		// Back on Home the card counts it, and its comments, opened again, are loaded from the server.
		comment.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == web);
		web.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == main);
		host.runFor(500);
		assertEquals("1 comment", ((TextView) onCard(feed, R.id.tv_comment_count, postId)).getText().toString());
		// A praise of the card (business/official_praise) puts Ned among its likers (business/offical_like_list).
		onCard(feed, R.id.ll_praise, postId).performClick();
		host.runFor(500);
		onCard(feed, R.id.ll_comment, postId).performClick();
		Activity again = host.settle();
		assertTrue(again instanceof CommentActivity && again != comment);
		showsLiker(again, "NedOf");
		ListView reloaded = (ListView) again.findViewById(R.id.com_listview);
		FeedTest.await(host, () -> shows(reloaded, "Can beginners join? 100% new"));
		assertTrue(FeedTest.rowTexts(reloaded).contains("NedOf"));

		// Its menu's Delete, confirmed, deletes it on the server.
		CollectTest.row(reloaded, "Can beginners join? 100% new").findViewById(R.id.tv_commentcontent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_delet_comment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		FeedTest.await(host, () -> !shows(reloaded, "Can beginners join? 100% new"));
		assertTrue(client.post("/business/business_comments_list", d).getJSONArray("datas").isEmpty());
	}
}
