/*
 * Seeds the test server with users, posts and praises through ServerClient, then drives the app to
 * three screens of liked posts and checks what each one lists. As the tests show, praise type "1"
 * is a like and "2" is a stamp. Only type-1 posts reach the liked list and the You liked grid, and
 * only the type-2 post reaches You stamped. Each test registers its own users.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.ui.GridViewPhotoActivity;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.PraiseStampPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Liked posts: Me > PraiseStampPost lists the posts I praised (/api/u_praise_list);
 * another user's page > PraiseStampPost lists those he praised (/api/f_praise_list); Set > "You
 * liked" / "You stamped" shows mine as a grid (/api/user_praise_list, /api/user_unpraise_list),
 * whose cells open their posts (/api/photo_description).
 */
@RunWith(RobolectricTestRunner.class)
public class LikedPostsTest {
	private final AppHost host = new AppHost();

	/**
	 * Looks up the post id by its content through FeedTest.serverPost, so each content a test
	 * presses must be unique to its author.
	 */
	static void press(ServerClient client, JSONObject user, JSONObject author, String content, String type) throws Exception {
		client.praise(user, FeedTest.serverPost(author, content).getString("post_ID"), type);
	}

	/**
	 * Opens the favorite row of the Me tab that belongs to main and checks which screen comes up.
	 * The first test calls it again after going back to Main.
	 */
	private Activity openLiked(Activity main) throws Exception {
		CollectTest.meTab(host, main).findViewById(R.id.rl_myfavorite).performClick();
		Activity liked = host.settle();
		assertTrue(liked instanceof PraiseStampPostActivity);
		return liked;
	}

	@Test
	public void meLikedListsThePostsIPraisedAndIsFreshOnTheNextVisit() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject eve = client.register("13704500002", "EveRp", "password45");
		client.postStatus(eve, "EveRp's cake");
		client.postStatus(eve, "EveRp's pie");
		client.postStatus(eve, "EveRp's tart");
		JSONObject fox = client.register("13704500001", "FoxRp", "password45");
		// Cake gets type "1" and pie gets "2". The list below must hold cake but not pie, and
		// tart, not yet pressed, must not show.
		press(client, fox, eve, "EveRp's cake", "1");
		press(client, fox, eve, "EveRp's pie", "2");
		Activity main = FeedTest.openMain(host, fox, "password45");

		Activity liked = openLiked(main);
		ListView list = (ListView) liked.findViewById(R.id.lv_praise_post);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("EveRp's cake"));
		List<String> texts = FeedTest.rowTexts(list);
		assertTrue(texts.toString(), texts.contains("EveRp"));
		assertFalse(texts.toString(), texts.contains("EveRp's pie") || texts.contains("EveRp's tart"));

		// Back on Me, another praise; the next visit shows it too.
		liked.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() instanceof MainActivity);
		press(client, fox, eve, "EveRp's tart", "1");
		Activity again = openLiked(main);
		ListView list2 = (ListView) again.findViewById(R.id.lv_praise_post);
		FeedTest.await(host, () -> FeedTest.rowTexts(list2).contains("EveRp's tart"));
		texts = FeedTest.rowTexts(list2);
		// Tart, posted and praised after cake, must sit above it in the list.
		assertTrue(texts.toString(), texts.indexOf("EveRp's tart") < texts.indexOf("EveRp's cake"));
		assertFalse(texts.toString(), texts.contains("EveRp's pie"));
	}

	/** The contents of the posts whose cells the grid shows, row by row. */
	private static List<String> cells(ListView grid) {
		List<String> contents = new ArrayList<String>();
		// Only adapter positions between the headers and the footers are rows of cells. Each row
		// holds up to three posts, and a cell whose tag is not a Post is skipped.
		for (int i = grid.getHeaderViewsCount(); i < grid.getAdapter().getCount() - grid.getFooterViewsCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			for (int cell : new int[] { R.id.iv_first, R.id.iv_second, R.id.iv_third })
				if (row.findViewById(cell).getTag() instanceof Post)
					contents.add(((Post) row.findViewById(cell).getTag()).getPost_content());
		}
		return contents;
	}

	@Test
	public void setsYouLikedAndYouStampedShowTheirPostsAsAGrid() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject gil = client.register("13704500022", "GilGr", "password45");
		client.postStatus(gil, "GilGr's soup");
		client.postStatus(gil, "GilGr's salad");
		client.postStatus(gil, "GilGr's bread");
		JSONObject hal = client.register("13704500021", "HalGr", "password45");
		press(client, hal, gil, "GilGr's soup", "1");
		press(client, hal, gil, "GilGr's salad", "2");
		press(client, hal, gil, "GilGr's bread", "1");
		// Adds the author's comment on the stamped post; it is checked later on the details screen
		// that the grid cell opens.
		JSONObject comment = ServerClient.auth(gil);
		comment.put("post_ID", FeedTest.serverPost(gil, "GilGr's salad").getString("post_ID"));
		comment.put("comment_content", "Too much dressing?");
		client.post("/api/user_comment", comment);
		Activity main = FeedTest.openMain(host, hal, "password45");
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		Activity set = host.settle();

		set.findViewById(R.id.ll_youpraise).performClick();
		Activity liked = host.settle();
		assertTrue(liked instanceof GridViewPhotoActivity);
		ListView grid = (ListView) liked.findViewById(R.id.gridview);
		FeedTest.await(host, () -> !cells(grid).isEmpty());
		// Soup and bread were liked and salad was stamped, so the grid lists bread, the later
		// post, ahead of soup.
		assertEquals(Arrays.asList("GilGr's bread", "GilGr's soup"), cells(grid));

		liked.findViewById(R.id.btn_left).performClick();
		// Going back from the grid lands on the same Set instance, so its You stamped row can be
		// tapped without opening Set again.
		assertTrue(host.settle() == set);
		set.findViewById(R.id.ll_youstamp).performClick();
		ListView stamped = (ListView) host.settle().findViewById(R.id.gridview);
		FeedTest.await(host, () -> !cells(stamped).isEmpty());
		assertEquals(Arrays.asList("GilGr's salad"), cells(stamped));

		// A cell opens its post by id (/api/photo_description), with its comment.
		stamped.getChildAt(stamped.getHeaderViewsCount()).findViewById(R.id.iv_first).performClick();
		Activity details = host.settle();
		assertTrue(details instanceof PostDetailsActivity);
		FeedTest.await(host, () -> FeedTest.rowTexts((ListView) details.findViewById(R.id.lv_comment)).contains("Too much dressing?"));
		assertEquals("GilGr", ((TextView) details.findViewById(R.id.tv_title_name)).getText().toString());
	}

	@Test
	public void aUsersPageListsThePostsHeLikedPageByPage() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject jon = client.register("13704500012", "JonRp", "password45");
		JSONObject kay = client.register("13704500013", "KayRp", "password45");
		// Jon writes 23 kites and Kay likes all of them except kite 2, which makes 22 liked posts.
		// The first page stops above kite 3, so the rest need the Load more foot.
		for (int i = 1; i <= 23; i++) {
			client.postStatus(jon, "JonRp kite " + i);
			if (i != 2)
				press(client, kay, jon, "JonRp kite " + i, "1");
		}
		client.postStatus(kay, "KayRp says hello");
		JSONObject lou = client.register("13704500011", "LouRp", "password45");
		// Lou follows Kay so that Kay's avatar, tagged with her id, can be found in Main and opens
		// her page.
		client.follow(lou, kay);
		Activity main = FeedTest.openMain(host, lou, "password45");

		FollowTest.findTagged(main.getWindow().getDecorView(), R.id.iv_userheader, kay.getString("user_ID")).performClick();
		Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		page.findViewById(R.id.rl_favorite).performClick();
		Activity liked = host.settle();
		assertTrue(liked instanceof PraiseStampPostActivity);
		assertEquals("KAYRP LIKED", ((TextView) liked.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) liked.findViewById(R.id.lv_praise_post);
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("JonRp kite 23"));
		List<String> first = FeedTest.rowTexts(list);
		// Page one runs from kite 23 down to kite 4: 20 posts, newest first.
		assertTrue(first.toString(), first.contains("JonRp kite 4") && !first.contains("JonRp kite 3"));

		// The list's foot loads the older ones, once each; the post Kay did not like never shows.
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((View) FeedTest.findText(foot, "Load more").getParent()).performClick();
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("JonRp kite 1"));
		List<String> all = FeedTest.rowTexts(list);
		for (int i = 1; i <= 23; i++)
			if (i != 2)
				assertEquals("JonRp kite " + i, all.indexOf("JonRp kite " + i), all.lastIndexOf("JonRp kite " + i));
		assertFalse(all.contains("JonRp kite 2"));
	}
}
