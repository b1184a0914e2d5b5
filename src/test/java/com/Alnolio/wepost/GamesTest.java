/*
 * Signs up a user through the server client, then walks the app from Main's Find tab to the game
 * list and on into one game. It checks which screen comes up at each step, which titles the list
 * shows and which URL the web view last loaded.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.TuXunGameActivity;
import com.Alnolio.wepost.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Games: the Find tab shows the game row while the server has games; TuXunGame loads
 * html5_game_list and a game opens its page in Web.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	private final AppHost host = new AppHost();

	@Test
	public void theGameListLoadsAndAGameOpensItsPage() throws Exception {
		JSONObject uma = new ServerClient(AppHost.server()).register("13720000411", "UmaDs", "password41");

		Activity main = FeedTest.openMain(host, uma, "password41");
		final View gameRow = FanLetterTest.findTab(host, main).findViewById(R.id.ll_game);
		// Waits until the row is visible so the click does not land on a row that is still hidden.
		FeedTest.await(host, () -> gameRow.getVisibility() == View.VISIBLE);
		gameRow.performClick();
		Activity games = host.settle();
		assertTrue(games instanceof TuXunGameActivity);

		final ListView list = (ListView) games.findViewById(R.id.lv_game);
		// More than one row must load before the titles are read, so the containsAll check below
		// runs on a filled list and not on a partial one.
		FeedTest.await(host, () -> list.getAdapter().getCount() > 1);
		List<String> titles = FeedTest.rowTexts(list);
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("2048", "Snake", "Memory Cards")));

		CollectTest.row(list, "Snake").performClick();
		Activity web = host.settle();
		assertTrue(web instanceof WebActivity);
		// The expected URL is the test server's base URL with the game's page path appended.
		assertEquals(AppHost.server().getUrl() + "/games/snake.html",
				shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}
}
