/*
 * Covers collecting posts into folders and managing those folders, each test logging in a new user
 * and following a flow to its end. The first test collects the user's own post into a new folder
 * and also catches the collect_success broadcast. The second collects an official account's post
 * into the default folder. The third adds, renames and deletes a folder from long-press dialogs.
 * Server state is checked through the backend API, and row and meTab are also used by other tests.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.AddNewFavoritesActivity;
import com.Alnolio.wepost.ui.CollectActivity;
import com.Alnolio.wepost.ui.CollectDetailsShowActivity;
import com.Alnolio.wepost.ui.CollectDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Collecting a post into a folder (feed row > CollectDialog > AddNewFavorites),
 * seeing it in the folder (Me > Collect > CollectDetailsShow) and uncollecting it; managing the
 * folders on the Collect screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
	/**
	 * Each test instance gets its own host; client talks to the backend shared by the whole run.
	 */
	private final AppHost host = new AppHost();
	private final ServerClient client;

	public CollectTest() throws Exception {
		// server() can throw IOException when it starts the backend, so the constructor declares
		// Exception.
		client = new ServerClient(AppHost.server());
	}

	/** The row of list showing text, as the list's adapter renders it. */
	static View row(ListView list, String text) {
		// Each position is rendered into a new, detached view, and a row matches only if one of
		// its visible, trimmed texts equals text exactly; the first match is returned.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppHost.visibleTexts(row).contains(text))
				return row;
		}
		// No match throws an AssertionError, so calling row with no use of the result works as an
		// assertion.
		throw new AssertionError("no row shows " + text);
	}

	/** Shows the Me tab of Main and returns its fragment's view. */
	static View meTab(AppHost host, Activity main) throws Exception {
		main.findViewById(R.id.fl_person).performClick();
		// A one-second run lets the tab switch and its fragment view build; the fragment tagged
		// "forth" is the Me tab.
		host.runFor(1000);
		Fragment me = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("forth");
		return me.getView();
	}

	/** Opens the Collect screen from the Me tab. */
	private Activity openCollect(Activity main) throws Exception {
		meTab(host, main).findViewById(R.id.rl_mycollect).performClick();
		return host.settle();
	}

	/** Names a new folder on AddNewFavorites and returns to the screen that opened it. */
	private Activity addFolder(Activity add, String name) throws Exception {
		assertTrue(add instanceof AddNewFavoritesActivity);
		((EditText) add.findViewById(R.id.edt_add_favorite)).setText(name);
		add.findViewById(R.id.btn_right).performClick();
		// AddNewFavorites finishes after saving, so settle returns whichever screen opened it.
		return host.settle();
	}

	private JSONArray serverFolders(JSONObject user) throws Exception {
		// The folders are in datas.favorites_list of the list_favorites reply.
		return client.post("/api/list_favorites", ServerClient.auth(user)).getJSONObject("datas").getJSONArray("favorites_list");
	}

	@Test
	public void collectFromTheFeedIntoANewFolderShowsItThereAndUncollects() throws Exception {
		JSONObject cora = client.register("13800002001", "Cora20", "password20");
		// Cora posts the status herself, so it appears on her own feed.
		String postId = client.postStatus(cora, "Cora at the lighthouse").getString("post_ID");
		final List<Intent> collected = new ArrayList<Intent>();
		// The receiver is registered before the app starts, so a broadcast sent during the flow is
		// caught; collected is final so the inner class can use it.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				collected.add(intent);
			}
		}, new IntentFilter("collect_success"));

		Activity main = FeedTest.openMain(host, cora, "password20");
		ListView feed = FeedTest.feed(main);
		row(feed, "Cora at the lighthouse").findViewById(R.id.ll_collect).performClick();
		Activity dialog = host.settle();
		assertTrue(dialog instanceof CollectDialogActivity);

		// Title bar "new folder" > "more" opens AddNewFavorites; the folder made there is picked.
		dialog.findViewById(R.id.btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_add_more).performClick();
		// The screen returned must be the same CollectDialog instance, which shows the new folder
		// was made from the dialog.
		assertTrue(addFolder(host.settle(), "Seaside") == dialog);
		dialog.findViewById(R.id.tv_collect_ok).performClick();
		assertTrue(host.settle() == main);
		// There is exactly one broadcast, carrying the post ID and a c_type of 1; the default of 0
		// makes a missing extra fail.
		assertEquals(1, collected.size());
		assertEquals(postId, collected.get(0).getStringExtra("CollectPostID"));
		assertEquals(1, collected.get(0).getIntExtra("c_type", 0));

		// Me > Collect lists the folder with one item; the folder shows the post.
		Activity collect = openCollect(main);
		assertTrue(collect instanceof CollectActivity);
		ListView folders = (ListView) collect.findViewById(R.id.lv_collect);
		View seaside = row(folders, "Seaside");
		// The folder row shows its item count, 1 after one collect.
		assertTrue(AppHost.visibleTexts(seaside).contains("1"));
		seaside.findViewById(R.id.ll_collect_item).performClick();
		Activity details = host.settle();
		assertTrue(details instanceof CollectDetailsShowActivity);
		ListView shown = (ListView) details.findViewById(R.id.lv_collect);
		View item = row(shown, "Cora at the lighthouse");

		// Uncollect from the folder: the server no longer holds it.
		item.findViewById(R.id.ll_collect).performClick();
		host.runFor(1000);
		// Builds the favorite_show query: auth fields plus the first server folder's ID and an
		// atime of "0".
		JSONObject show = ServerClient.auth(cora);
		show.put("favorite_ID", serverFolders(cora).getJSONObject(0).getString("favorite_ID"));
		show.put("atime", "0");
		assertEquals(0, client.post("/api/favorite_show", show).getJSONObject("datas").getJSONArray("show_datas").size());
		// The server sends the folder's count as a string, so it is compared with "0".
		assertEquals("0", serverFolders(cora).getJSONObject(0).getString("collections"));
	}

	@Test
	public void collectAnOfficialAccountsPostShowsItWithTheAccountInTheFolderAndUncollects() throws Exception {
		JSONObject ella = client.register("13800002003", "Ella20", "password20");
		Activity main = FeedTest.openMain(host, ella, "password20");
		Activity accounts = FanLetterTest.openFromFind(host, main, R.id.ll_public_account);
		ListView list = (ListView) accounts.findViewById(R.id.lv_official_accounts);
		// This test creates no account or post, so Green Cafe and its menu post must come from the
		// backend's own data.
		FeedTest.await(host, () -> list.getAdapter() != null && FeedTest.rowTexts(list).contains("Green Cafe"));
		row(list, "Green Cafe").performClick();
		Activity page = host.settle();
		ListView posts = (ListView) page.findViewById(R.id.lv_pulice_tuxun);
		String menu = "Autumn menu: pumpkin soup and apple pie";
		FeedTest.await(host, () -> posts.getAdapter() != null && FeedTest.rowTexts(posts).contains(menu));

		// The post's Collect > the default folder > OK.
		row(posts, menu).findViewById(R.id.ll_collect).performClick();
		Activity dialog = host.settle();
		assertTrue(dialog instanceof CollectDialogActivity);
		ListView choices = (ListView) dialog.findViewById(R.id.lv_favorites);
		// The dialog loads its folders after it opens, so the test waits for the default folder's
		// row.
		FeedTest.await(host, () -> FeedTest.rowTexts(choices).contains("Default favorite"));
		row(choices, "Default favorite").findViewById(R.id.ll_collect_item).performClick();
		dialog.findViewById(R.id.tv_collect_ok).performClick();
		// After OK the dialog finishes and the account page is back on top.
		assertTrue(host.settle() == page);

		// Me > Collect > the default folder shows it with its account; uncollected there, the server drops it.
		page.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == accounts);
		accounts.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == main);
		Activity collect = openCollect(main);
		row((ListView) collect.findViewById(R.id.lv_collect), "Default favorite").findViewById(R.id.ll_collect_item).performClick();
		Activity details = host.settle();
		assertTrue(details instanceof CollectDetailsShowActivity);
		ListView shown = (ListView) details.findViewById(R.id.lv_collect);
		FeedTest.await(host, () -> shown.getAdapter() != null && FeedTest.rowTexts(shown).contains(menu));
		// In the folder, the collected post's row also shows the account name.
		assertTrue(AppHost.visibleTexts(row(shown, menu)).contains("Green Cafe"));
		row(shown, menu).findViewById(R.id.ll_collect).performClick();
		JSONObject show = ServerClient.auth(ella);
		// Same query as in the first test, but with favorite_ID "0" for this folder.
		show.put("favorite_ID", "0");
		show.put("atime", "0");
		// The server is queried again on each check until show_datas is empty, because the
		// uncollect request runs in the background.
		FeedTest.await(host, () -> client.post("/api/favorite_show", show).getJSONObject("datas").getJSONArray("show_datas").isEmpty());
	}

	@Test
	public void foldersAreAddedRenamedAndDeletedOnTheCollectScreen() throws Exception {
		JSONObject dora = client.register("13800002002", "Dora21", "password21");
		Activity collect = openCollect(FeedTest.openMain(host, dora, "password21"));
		assertTrue(collect instanceof CollectActivity);
		ListView folders = (ListView) collect.findViewById(R.id.lv_collect);

		// This button opens AddNewFavorites straight from the Collect screen, with no popup menu.
		collect.findViewById(R.id.ll_add_collect).performClick();
		assertTrue(addFolder(host.settle(), "Recipes") == collect);
		// The new folder is the first entry the server lists for Dora.
		assertEquals("Recipes", serverFolders(dora).getJSONObject(0).getString("favorite_name"));
		// The new folder opens empty, and its load-more footer asks for more.
		row(folders, "Recipes").findViewById(R.id.ll_collect_item).performClick();
		Activity empty = host.settle();
		assertTrue(empty instanceof CollectDetailsShowActivity);
		// The new folder has no items, but its load-more footer still sends a request; the
		// one-second run lets it finish.
		TruthTest.loadMore((ListView) empty.findViewById(R.id.lv_collect));
		host.runFor(1000);
		empty.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == collect);

		// Long press > rename.
		row(folders, "Recipes").findViewById(R.id.ll_collect_item).performLongClick();
		// The long press opens a dialog; its rename item opens a second dialog, which the next
		// line picks up as the latest.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_rename).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.edt_change_name)).setText("Cakes");
		rename.findViewById(R.id.tv_confirm).performClick();
		host.runFor(1000);
		// row throws if no row shows "Cakes", so this line checks that the local list shows the
		// new name.
		row(folders, "Cakes");
		assertEquals("Cakes", serverFolders(dora).getJSONObject(0).getString("favorite_name"));

		// Long press > delete > confirm.
		row(folders, "Cakes").findViewById(R.id.ll_collect_item).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_collect_delete).performClick();
		// The delete item opens a confirmation dialog, which is now the latest; confirming sends
		// the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		host.runFor(1000);
		assertFalse(FeedTest.rowTexts(folders).contains("Cakes"));
		// No folders are left on the server once "Recipes", renamed "Cakes", is deleted.
		assertEquals(0, serverFolders(dora).size());
	}
}
