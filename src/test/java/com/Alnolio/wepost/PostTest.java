/*
 * Drives the posting screens end to end under Robolectric against the test server reached through
 * AppHost. It checks each result in two ways: through ServerClient, which gives the server's
 * record of the user's posts and its upload count, and through the rows Home's feed shows. Each
 * test registers a new user, opens the main activity with FeedTest.openMain, then clicks views and
 * calls host.settle() to get the activity now in front. shootInPicker and takePhoto answer the
 * camera intent by writing a JPEG to the Uri the picker asked for. awaitSent, which most tests
 * call before reading the server, waits until Home's send bar is hidden.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.SelectPhotoActivity;
import com.Alnolio.wepost.ui.SelectStatusActivity;
import com.Alnolio.wepost.ui.SendWepostActivity;
import com.Alnolio.wepost.ui.SendStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Posting from Home: photos (SelectPhoto > SendWepost, then Home uploads them to /api/photo,
 * a voice to /api/upload_voice, and calls /api/send_photo) and a status (SendStatus >
 * SelectStatus, /checkin/state); the post heads the feed and the user's own posts.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
	/**
	 * Each test gets its own AppHost, but the server is read through the static AppHost.server(),
	 * so tests take upload counts as a baseline and check the change.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Talks to the same server the app uses, so tests can register users and read back posts
	 * without going through the UI.
	 */
	private final ServerClient client;

	public PostTest() throws Exception {
		client = new ServerClient(AppHost.server());
	}

	/**
	 * Home is the fragment tagged "first" in the support fragment manager. The view is looked up
	 * on every call, so it always shows Home's current state.
	 */
	private static View homeView(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("first").getView();
	}

	/** Lets Home work through its uploads until the send bar goes (the post was answered). */
	private void awaitSent(Activity main) throws Exception {
		// Gives Home 500 ms first so the send bar can appear. If the bar is not yet visible, the
		// wait below would pass at once, before sending has even started.
		host.runFor(500);
		FeedTest.runUntil(host, () -> homeView(main).findViewById(R.id.ll_send).getVisibility() != View.VISIBLE);
		// Requires GONE: runUntil alone would also accept INVISIBLE.
		assertEquals(View.GONE, homeView(main).findViewById(R.id.ll_send).getVisibility());
	}

	/** Writes a small JPEG of the given size where the camera was asked to put its shot. */
	static void takePhoto(Uri output, int width, int height) throws Exception {
		// The bitmap is exactly width by height and filled with one colour; tests read back only
		// its aspect ratio (64 by 48 gives 1.33).
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		// Only the Uri's path is used, so it must be a file Uri, and its directory must already
		// exist or opening the stream throws.
		FileOutputStream out = new FileOutputStream(output.getPath());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void photoTakenInThePickerIsUploadedSentAndHeadsFeedAndOwnPosts() throws Exception {
		JSONObject ida = client.register("13800000801", "Ida", "password8");
		Activity main = FeedTest.openMain(host, ida, "password8");
		// Baseline taken after login, so only uploads made by this post count toward the +1
		// checked below.
		int uploads = AppHost.server().uploadCount();

		homeView(main).findViewById(R.id.ll_photo).performClick();
		Activity picker = host.settle();
		assertTrue(picker instanceof SelectPhotoActivity);
		// A 64 by 48 shot. After it the picker goes straight on to the compose screen.
		shootInPicker(picker, 64, 48);
		Activity compose = host.settle();
		assertTrue(compose instanceof SendWepostActivity);

		((EditText) compose.findViewById(R.id.edt_title)).setText("Sunset at the pier");
		compose.findViewById(R.id.btn_right).performClick();
		// Sending returns to the same main instance, so homeView(main) still finds Home.
		assertTrue(host.settle() == main);
		awaitSent(main);

		// One photo means exactly one file upload.
		assertEquals(uploads + 1, AppHost.server().uploadCount());
		// Index 0 is the newest post; this new user has no other posts, so it is the one just
		// sent.
		JSONObject sent = client.ownPosts(ida).getJSONObject(0);
		assertEquals("Sunset at the pier", sent.getString("post_content"));
		// "1" marks a photo post, against "3" for the status in the mood test.
		assertEquals("1", sent.getString("post_type"));
		JSONObject photo = sent.getJSONArray("picture").getJSONObject(0);
		assertTrue(photo.getString("url"), photo.getString("url").startsWith(AppHost.server().getUrl() + "/files/"));
		// scale is width over height: 64 / 48 ≈ 1.333, checked to within 0.01.
		assertEquals(64f / 48f, photo.getFloatValue("scale"), 0.01f);
		List<String> feed = FeedTest.rowTexts(FeedTest.feed(main));
		// In the feed's flat list of row texts, the author's name sits two entries before the post
		// text.
		assertEquals("Ida", feed.get(feed.indexOf("Sunset at the pier") - 2));
		// The Me tab lists it from /api/u_posts.
		ListView mine = (ListView) CollectTest.meTab(host, main).findViewById(R.id.lv_prtuxun);
		// The Me tab loads its list later, so this polls until the row appears instead of
		// asserting once.
		FeedTest.await(host, () -> FeedTest.rowTexts(mine).contains("Sunset at the pier"));
	}

	/**
	 * Taps the first cell of the picker's grid, the camera, which hands back a shot of the given
	 * size in the file it was asked to write.
	 */
	private static void shootInPicker(Activity picker, int width, int height) throws Exception {
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// getView(0, …) builds a new cell for position 0 to pass as the clicked view, and the
		// grid's item listener receives the click.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Robolectric records the camera start on the activity's shadow instead of running a
		// camera, so the test takes the intent from there.
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The picker names the target file in the "output" extra, and the JPEG must exist there
		// before the result is delivered.
		takePhoto((Uri) camera.intent.getParcelableExtra("output"), width, height);
		// RESULT_OK comes with null data, so the picker has to read the shot from the Uri it gave
		// and not from the returned intent.
		shadowOf(picker).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
	}

	@Test
	public void twoPhotosAreSentWithTheirCollageAsThumbnail() throws Exception {
		JSONObject jon = client.register("13800000802", "Jon", "password8");
		Activity main = FeedTest.openMain(host, jon, "password8");
		int uploads = AppHost.server().uploadCount();

		homeView(main).findViewById(R.id.ll_photo).performClick();
		// First shot, square 40 by 40.
		shootInPicker(host.settle(), 40, 40);
		Activity compose = host.settle();
		// A second photo, added from the compose screen through the picker.
		compose.findViewById(R.id.btn_selecet_photo).performClick();
		// Second shot, 30 by 60. The picker then returns to the compose screen already open
		// instead of opening a new one.
		shootInPicker(host.settle(), 30, 60);
		assertTrue(host.settle() == compose);
		((EditText) compose.findViewById(R.id.edt_title)).setText("Two views");
		compose.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == main);
		awaitSent(main);

		// Each photo and the collage were uploaded.
		assertEquals(uploads + 3, AppHost.server().uploadCount());
		JSONObject sent = client.ownPosts(jon).getJSONObject(0);
		assertEquals("Two views", sent.getString("post_content"));
		JSONArray photos = sent.getJSONArray("picture");
		// Both photos are in the post's picture list; the collage appears only as
		// pictures_thumb_big.
		assertEquals(2, photos.size());
		String thumb = sent.getString("pictures_thumb_big");
		assertTrue(thumb, thumb.startsWith(AppHost.server().getUrl() + "/files/"));
		// The thumbnail differs from both photo URLs, which shows the collage was its own upload,
		// the third one counted above.
		assertTrue(!thumb.equals(photos.getJSONObject(0).getString("url")) && !thumb.equals(photos.getJSONObject(1).getString("url")));
		assertTrue(FeedTest.rowTexts(FeedTest.feed(main)).contains("Two views"));
	}

	@Test
	public void aVoiceOnAPhotoIsUploadedBeforeThePostIsSent() throws Exception {
		JSONObject kim = client.register("13800000803", "Kim", "password8");
		Activity main = FeedTest.openMain(host, kim, "password8");
		int uploads = AppHost.server().uploadCount();

		// What SendWepost broadcasts for a photo that got a 3 s voice recorded on it.
		File dir = new File(Environment.getExternalStorageDirectory(), "voiced");
		// mkdirs must come before takePhoto, because the file stream does not create missing
		// directories.
		dir.mkdirs();
		File photo = new File(dir, "shot.jpg");
		takePhoto(Uri.fromFile(photo), 50, 50);
		File voice = new File(dir, "3001voice.amr");
		FileOutputStream out = new FileOutputStream(voice);
		// The AMR header line followed by 320 zero bytes gives a non-empty file named .amr; the
		// uploaded voice_url is later checked to keep that extension.
		out.write("#!AMR\n".getBytes("US-ASCII"));
		out.write(new byte[320]);
		out.close();
		// url and voice_url are local absolute paths, and Home has to replace both with server
		// URLs before sending; the voice_url assertions check this.
		JSONObject picture = new JSONObject();
		picture.put("url", photo.getAbsolutePath());
		picture.put("scale", 1f);
		picture.put("voice_url", voice.getAbsolutePath());
		picture.put("post_voice_time", 3);
		JSONObject content = new JSONObject();
		content.put("type", 1);
		content.put("content", "Listen");
		content.put("picture", new JSONArray(Collections.<Object>singletonList(picture)));
		// The send_wepost broadcast hands this JSON string straight to Home, so no picker or
		// compose screen is involved.
		main.sendBroadcast(new Intent("send_wepost").putExtra("send_content", content.toJSONString()));
		awaitSent(main);

		// Two uploads: the photo and the voice.
		assertEquals(uploads + 2, AppHost.server().uploadCount());
		JSONObject sent = client.ownPosts(kim).getJSONObject(0);
		assertEquals("Listen", sent.getString("post_content"));
		JSONObject photoSent = sent.getJSONArray("picture").getJSONObject(0);
		assertTrue(photoSent.getString("voice_url").startsWith(AppHost.server().getUrl() + "/files/"));
		assertTrue(photoSent.getString("voice_url").endsWith(".amr"));
		// The 3-second duration arrives unchanged as post_voice_time.
		assertEquals(3, photoSent.getIntValue("post_voice_time"));
		assertTrue(FeedTest.rowTexts(FeedTest.feed(main)).contains("Listen"));
	}

	@Test
	public void statusPickedFromTheMoodListIsSentAndHeadsTheFeed() throws Exception {
		JSONObject hal = client.register("13800001101", "Hal", "password11");
		Activity main = FeedTest.openMain(host, hal, "password11");

		homeView(main).findViewById(R.id.ll_status).performClick();
		Activity send = host.settle();
		assertTrue(send instanceof SendStatusActivity);

		send.findViewById(R.id.img_status).performClick();
		Activity select = host.settle();
		assertTrue(select instanceof SelectStatusActivity);
		// The moods come from /checkin/state_list; the user ticks "Tired" and finishes.
		ListView moods = (ListView) select.findViewById(R.id.lv_status);
		// tired stays null if no row reads "Tired"; the click below then throws and fails the
		// test.
		View tired = null;
		for (int i = 0; i < moods.getAdapter().getCount(); i++) {
			// Each row is built with getView instead of read from the list's children, so every
			// adapter item is searched even if it is not laid out.
			View row = moods.getAdapter().getView(i, null, moods);
			if (((TextView) row.findViewById(R.id.tv_status)).getText().toString().equals("Tired"))
				tired = row;
		}
		tired.findViewById(R.id.select_status_item).performClick();
		select.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == send);
		EditText content = (EditText) send.findViewById(R.id.edt_status_content);
		// Finishing the mood picker fills the status text with the mood name.
		assertEquals("Tired", content.getText().toString());

		// append keeps the filled-in mood, so the content sent is the joined text checked below.
		content.append(" after 20% of the hike");
		send.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == main);
		awaitSent(main);

		JSONObject sent = client.ownPosts(hal).getJSONObject(0);
		assertEquals("Tired after 20% of the hike", sent.getString("post_content"));
		// "3" marks a status post.
		assertEquals("3", sent.getString("post_type"));
		List<String> feed = FeedTest.rowTexts(FeedTest.feed(main));
		assertTrue(feed.toString(), feed.contains("Tired after 20% of the hike"));
	}

	@Test
	public void aStatusPictureKeepsItsPlaceWhenReplacedOrWhenThePickerComesBackEmpty() throws Exception {
		JSONObject ros = client.register("13800001104", "Ros", "password11");
		Activity main = FeedTest.openMain(host, ros, "password11");
		homeView(main).findViewById(R.id.ll_status).performClick();
		SendStatusActivity send = (SendStatusActivity) host.settle();
		send.findViewById(R.id.img_selecet_photo).performClick();
		shootInPicker(host.settle(), 40, 40);
		assertTrue(host.settle() == send);
		// Back from the picker with nothing picked: the picture is still there.
		send.findViewById(R.id.img_selecet_photo).performClick();
		// The picker's right button is pressed with nothing chosen, and the picker returns to the
		// status screen.
		host.settle().findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == send);
		// The picture list is still visible, so the earlier shot was kept.
		assertEquals(View.VISIBLE, send.findViewById(R.id.lv_picture).getVisibility());
		// A new shot replaces it.
		send.openPhotoReplace(0);
		// The replacement shot is 30 by 60, so its scale is 30 / 60 = 0.5.
		shootInPicker(host.settle(), 30, 60);
		assertTrue(host.settle() == send);

		((EditText) send.findViewById(R.id.edt_status_content)).setText("Taller now");
		send.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == main);
		awaitSent(main);
		JSONArray pictures = client.ownPosts(ros).getJSONObject(0).getJSONArray("picture");
		// Still one picture: the new shot took slot 0 instead of being added.
		assertEquals(1, pictures.size());
		assertEquals(0.5f, pictures.getJSONObject(0).getFloatValue("scale"), 0.01f);
	}

	@Test
	public void closingTheSendBarBeforeTheStatusIsAnsweredKeepsHomeRunning() throws Exception {
		JSONObject max = client.register("13800001103", "Max", "password11");
		Activity main = FeedTest.openMain(host, max, "password11");
		homeView(main).findViewById(R.id.ll_status).performClick();
		Activity send = host.settle();
		((EditText) send.findViewById(R.id.edt_status_content)).setText("Sent, then closed");
		// The server holds its answer until Max has closed the send bar.
		synchronized (AppHost.server()) {
			send.findViewById(R.id.btn_right).performClick();
			host.runFor(1000);
			// With no answer yet after 1000 ms, the send bar must still be showing when it is
			// closed.
			assertEquals(View.VISIBLE, homeView(main).findViewById(R.id.ll_send).getVisibility());
			homeView(main).findViewById(R.id.iv_close).performClick();
		}
		// The answer comes after the synchronized block is left. Home must still be in front
		// rather than having crashed or moved on.
		assertTrue(host.settle() == main);
		// The server still stored exactly one post, although the bar was closed before the answer.
		assertEquals(1, client.ownPosts(max).size());
		List<String> feed = FeedTest.rowTexts(FeedTest.feed(main));
		assertTrue(feed.toString(), feed.contains("Sent, then closed"));
	}

	@Test
	public void aStatusSentAfterTheLoginWentStaleOpensLogin() throws Exception {
		JSONObject lou = client.register("13800001102", "Lou", "password11");
		Activity main = FeedTest.openMain(host, lou, "password11");
		homeView(main).findViewById(R.id.ll_status).performClick();
		Activity send = host.settle();
		assertTrue(send instanceof SendStatusActivity);
		// Meanwhile Lou logs in on another device: the token this app holds stops working.
		client.logIn("13800001102", "password11");

		((EditText) send.findViewById(R.id.edt_status_content)).setText("Is this sent?");
		send.findViewById(R.id.btn_right).performClick();
		// Polls until a LoginActivity is in front, which shows the rejected token sent the app to
		// login.
		FeedTest.await(host, () -> host.current() instanceof LoginActivity);
		// Losing the session clears the user the app holds.
		assertEquals(null, AppState.currentUser);
		// A new login provides a valid token to confirm that the server stored no post for this
		// user.
		assertEquals(0, client.ownPosts(client.logIn("13800001102", "password11")).size());
		// The send bar is gone and nothing waits to be sent again.
		assertEquals(View.GONE, homeView(main).findViewById(R.id.ll_send).getVisibility());
	}
}
