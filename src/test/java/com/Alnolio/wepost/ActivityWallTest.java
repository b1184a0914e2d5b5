/*
 * Follows a user from the Find tab to an activity's photo wall, joins it with a camera shot, and
 * checks that the post reaches the server and then shows on the wall. openWall drives Find to the
 * activity page, reads the post ID from the page's URL, and matches it to an official account. It
 * then calls the page's script interface directly to open the wall. The test calls openWall twice,
 * before and after sending, so the second wall is a new screen that loads its list again.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.ActivityPhotoActivity;
import com.Alnolio.wepost.ui.ActivityThemeAcivity;
import com.Alnolio.wepost.ui.SelectPhotoActivity;
import com.Alnolio.wepost.ui.SendWepostActivity;
import com.Alnolio.wepost.util.JSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Joining an activity: Find > ActivityTheme > ActivityPhoto (the wall,
 * /business/activity_posts) > SelectPhoto > SendWepost; Home sends the photo with the activity and
 * the wall lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityWallTest {
	/**
	 * A new AppHost per test instance clears AppState.currentUser, so no login carries over
	 * between tests.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Find's activity row opens the activity's page; its script opens the wall with the activity
	 * post and the account that runs it.
	 */
	private Activity openWall(Activity main, JSONObject user) throws Exception {
		// The activity row is clicked only once it is visible, because Find fills it in after the
		// screen is shown.
		View find = FanLetterTest.findTab(host, main);
		FeedTest.await(host, () -> find.findViewById(R.id.ll_activity).getVisibility() == View.VISIBLE);
		find.findViewById(R.id.ll_activity).performClick();
		Activity theme = host.settle();
		assertTrue(theme instanceof ActivityThemeAcivity);
		WebView page = (WebView) theme.findViewById(R.id.wv_content);
		// The page is the server setting's, as every API call is.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppHost.server().getUrl() + "/business/activity_detail/"));
		// Takes the first path segment after "/activity_detail/"; for example,
		// ".../business/activity_detail/7/x" gives "7".
		String postId = shadowOf(page).getLastLoadedUrl().split("/activity_detail/")[1].split("/")[0];
		// The loop keeps the last account whose business_postId matches the post; if none matches,
		// accountId stays null and is passed on as null.
		JSONArray accounts = new ServerClient(AppHost.server()).officialAccounts(user);
		String accountId = null;
		for (int i = 0; i < accounts.size(); i++)
			if (postId.equals(accounts.getJSONObject(i).getString("business_postId")))
				accountId = accounts.getJSONObject(i).getString("id");
		((JSUtil) shadowOf(page).getJavascriptInterface("txjsUtil")).goActivityWall(postId, accountId);
		Activity wall = host.settle();
		assertTrue(wall instanceof ActivityPhotoActivity);
		return wall;
	}

	@Test
	public void aPhotoSentFromTheWallIsPostedToTheActivityAndShowsOnTheWall() throws Exception {
		// The backend is started once and shared by every test in the run, so each test registers
		// its own phone number.
		JSONObject ray = new ServerClient(AppHost.server()).register("13730004001", "RayOf", "password40");
		Activity main = FeedTest.openMain(host, ray, "password40");
		Activity wall = openWall(main, ray);
		TextView join = (TextView) wall.findViewById(R.id.btn_right);
		FeedTest.await(host, () -> join.getVisibility() == View.VISIBLE);
		assertEquals("Join", join.getText().toString());
		// The count starts at 0 because this user has just registered.
		assertEquals("0 Participant", ((TextView) wall.findViewById(R.id.tv_participants)).getText().toString());

		join.performClick();
		Activity picker = host.settle();
		assertTrue(picker instanceof SelectPhotoActivity);
		// The camera cell of the picker's grid hands back a shot in the file it asked for.
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// getView(0) builds the first cell, the camera cell, so that the click has a view at
		// position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The camera intent belongs to another app, so AppHost never starts it; the shadow records
		// it with its request code.
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		PostTest.takePhoto((Uri) camera.intent.getParcelableExtra("output"), 60, 45);
		// The data intent is null because the shot goes into the file named by the "output" extra
		// rather than coming back in the result.
		shadowOf(picker).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		Activity compose = host.settle();
		assertTrue(compose instanceof SendWepostActivity);
		((EditText) compose.findViewById(R.id.edt_title)).setText("Blossoms on my street");
		compose.findViewById(R.id.btn_right).performClick();
		// Once sent, the activity's screens close and Home sends the photo.
		assertTrue(host.settle() == main);
		View home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("first").getView();
		// The server text the test expects has "#City Museum" and a tab in front of the title
		// typed on the compose screen.
		FeedTest.await(host, () -> home.findViewById(R.id.ll_send).getVisibility() == View.GONE
				&& FeedTest.serverPost(ray, "#City Museum\tBlossoms on my street") != null);

		Activity again = openWall(main, ray);
		ListView posts = (ListView) again.findViewById(R.id.lv_activity_photo);
		FeedTest.await(host, () -> FeedTest.rowTexts(posts).toString().contains("Blossoms on my street"));
		assertTrue(FeedTest.rowTexts(posts).contains("RayOf"));
		// After this user's single post the count has gone from 0 to 1.
		assertEquals("1 Participant", ((TextView) again.findViewById(R.id.tv_participants)).getText().toString());
	}
}
