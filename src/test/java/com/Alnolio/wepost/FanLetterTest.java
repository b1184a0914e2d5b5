/*
 * Robolectric tests that drive the fan-letter screens against a running backend, then check the
 * outcome both on screen and through direct ServerClient posts. Users are registered through
 * client and logged in through FeedTest.openMain. Each tap is followed by host.settle, host.runFor
 * or FeedTest.await before the next step, so asynchronous replies land first. The helpers chain:
 * writeAs opens the write screen and stores FansLetter in letters, pickReceiver and the static
 * pick choose a followed user, and send finishes back on FansLetter, which it checks against
 * letters. box reads a user's first letter from the server to confirm what the UI did.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.AnonymityFansLetterAcitivity;
import com.Alnolio.wepost.ui.FansLetterActivity;
import com.Alnolio.wepost.ui.ReceiverUserListAcivity;
import com.Alnolio.wepost.ui.WriteFansLetterActivity;
import com.Alnolio.wepost.ui.WritePaperGridViewAcivity;
import com.Alnolio.wepost.ui.WritePaperListViewAcivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Fan letters: Find > FansLetter > WriteFansLetter (receiver from ReceiverUserList,
 * paper from WritePaperList/Grid) sends a letter (letter/send_letter); FansLetter >
 * AnonymityFansLetter replies to a received one by text or voice (letter/letter_reply), reports or
 * deletes a reply (letter/reply_set), reports, deletes or signs a letter (letter/letter_set). Also:
 * backing out of the receiver picker keeps the chosen receiver; load-more on the received box brings
 * the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class FanLetterTest {
	/**
	 * Used to advance time (runFor) and to get the activity shown after a navigation (settle),
	 * which the tests then check by type or identity.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Talks to the backend directly, both to set up users and letters and to read results back.
	 */
	private final ServerClient client;
	/**
	 * The FansLetter screen opened by writeAs; send checks that a sent letter ends there. A test
	 * that opens FansLetter itself uses a local variable, which leaves this field untouched.
	 */
	private Activity letters;

	public FanLetterTest() throws Exception {
		client = new ServerClient(AppHost.server());
	}

	/** Shows the Find tab of Main and returns its fragment's view. */
	static View findTab(AppHost host, Activity main) throws Exception {
		// Clicking Find in Main's tab bar shows the fragment tagged "third"; the one-second wait
		// lets it build its view before it is fetched.
		main.findViewById(R.id.fl_find).performClick();
		host.runFor(1000);
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("third").getView();
	}

	/** Opens a screen of the Find tab of Main by its entry. */
	static Activity openFromFind(AppHost host, Activity main, int entry) throws Exception {
		findTab(host, main).findViewById(entry).performClick();
		return host.settle();
	}

	/**
	 * Returns the first entry of page 1 of the user's letter list of the given type. The tests
	 * read a receiver's box with "0" and a sender's box with "1".
	 */
	private JSONObject box(JSONObject user, String type) throws Exception {
		JSONObject d = ServerClient.auth(user);
		d.put("type", type);
		d.put("page", 1);
		return client.post("/letter/letter_list", d).getJSONArray("datas").getJSONObject(0);
	}

	/** Sends an unsigned letter on the first paper through the backend. */
	private void sendLetter(JSONObject sender, JSONObject receiver, String title, String content) throws Exception {
		JSONObject letter = ServerClient.auth(sender);
		letter.put("accept", receiver.getString("user_ID"));
		letter.put("title", title);
		letter.put("content", content);
		// A state of 1 is what an anonymous send leaves and 2 what a signed one leaves, as the
		// tests below check.
		letter.put("state", 1);
		letter.put("letter_paper", "paper_01.jpg");
		client.post("/letter/send_letter", letter);
	}

	/** Registers a writer who follows the receiver, and opens Find > FansLetter > write as him. */
	private Activity writeAs(String phone, String nickname, JSONObject receiver) throws Exception {
		// The writer must follow the receiver, because the picker lists only followed users.
		JSONObject writer = client.register(phone, nickname, "password32");
		client.follow(writer, receiver);
		letters = openFromFind(host, FeedTest.openMain(host, writer, "password32"), R.id.ll_fan_letter);
		assertTrue(letters instanceof FansLetterActivity);
		// FansLetter's right title button opens the write screen.
		letters.findViewById(R.id.btn_right).performClick();
		Activity write = host.settle();
		assertTrue(write instanceof WriteFansLetterActivity);
		return write;
	}

	/** Picks the receiver among the users I follow. */
	private void pickReceiver(Activity write, String nickname) throws Exception {
		write.findViewById(R.id.ll_receiver).performClick();
		// Confirming the pick must return to the same write screen instance.
		assertTrue(pick(host, host.settle(), nickname) == write);
		assertEquals(nickname, ((TextView) write.findViewById(R.id.tv_receiver)).getText().toString());
	}

	/** On ReceiverUserList (just opened), taps the user's row and confirms; returns the screen the app goes on to. */
	static Activity pick(AppHost host, Activity receivers, String nickname) throws Exception {
		assertTrue(receivers instanceof ReceiverUserListAcivity);
		ListView users = (ListView) receivers.findViewById(R.id.lv_receiver_listuser);
		users.performItemClick(CollectTest.row(users, nickname), 1, 0);
		receivers.findViewById(R.id.btn_right).performClick();
		return host.settle();
	}

	/** Writes the letter and answers "Send anonymously?"; back on FansLetter. */
	private void send(Activity write, String title, String content, boolean anonymously) throws Exception {
		((EditText) write.findViewById(R.id.edt_letter_title)).setText(title);
		((EditText) write.findViewById(R.id.edt_letter_content)).setText(content);
		write.findViewById(R.id.btn_right).performClick();
		// The "Send anonymously?" question is the latest popup. ll_takephoto answers yes and
		// ll_local_photo no, which the server stores as state 1 and 2.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(anonymously ? R.id.ll_takephoto : R.id.ll_local_photo).performClick();
		assertTrue(host.settle() == letters);
	}

	@Test
	public void writeAnAnonymousLetterOnAChosenPaperToAFollowedUser() throws Exception {
		JSONObject rita = client.register("13710000002", "RitaLt", "password32");
		Activity write = writeAs("13710000001", "OwenLt", rita);
		pickReceiver(write, "RitaLt");

		// The paper: the bundled set, its second page.
		write.findViewById(R.id.ll_change_theme).performClick();
		Activity papers = host.settle();
		assertTrue(papers instanceof WritePaperListViewAcivity);
		ListView sets = (ListView) papers.findViewById(R.id.lv_list_letter_page);
		// Index 0 is the bundled set.
		sets.performItemClick(sets.getAdapter().getView(0, null, sets), 0, 0);
		Activity grid = host.settle();
		assertTrue(grid instanceof WritePaperGridViewAcivity);
		GridView pages = (GridView) grid.findViewById(R.id.gv_write_page);
		// Index 1 picks the second page, so the letter later carries a paper URL ending in
		// /paper_02.jpg.
		pages.getAdapter().getView(1, null, pages).findViewById(R.id.rl_page).performClick();
		grid.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == write);

		send(write, "Hello Rita", "Your photos made my week.", true);
		// Checked on Rita's side: her received box ("0") holds the letter as written.
		JSONObject received = box(rita, "0");
		assertEquals("Hello Rita", received.getString("title"));
		assertEquals("Your photos made my week.", received.getString("content"));
		assertEquals(1, received.getIntValue("state"));
		assertTrue(received.getString("letter_paper").endsWith("/paper_02.jpg"));

		// My sent box lists it; its menu signs it.
		letters.findViewById(R.id.tv_sended_fan_letter).performClick();
		host.runFor(1000);
		ListView sent = (ListView) letters.findViewById(R.id.lv_send_fansletter);
		sent.performItemClick(CollectTest.row(sent, "Hello Rita"), 1, 0);
		Activity read = host.settle();
		assertTrue(read instanceof AnonymityFansLetterAcitivity);
		// On the writer's own letter this menu entry signs it, turning state 1 into 2. On a
		// received letter the same entry reports the letter instead, as the reply test shows.
		menu(read, R.id.ll_report_content);
		// The toast appears only with the reply, so the test waits for it before reading the
		// state.
		FeedTest.await(host, () -> read.getString(R.string.public_status_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, box(rita, "0").getIntValue("state"));
	}

	/** Opens the letter's menu and taps the entry. */
	private static void menu(Activity read, int entry) {
		read.findViewById(R.id.btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Taps the avatar of the reply showing the text, then the entry of the reply's menu. */
	private static void replyMenu(ListView thread, String text, int entry) {
		// Every row showing the text gets its avatar tapped; the entry is then taken from the
		// newest popup.
		for (int i = 0; i < thread.getAdapter().getCount(); i++) {
			View row = thread.getAdapter().getView(i, null, thread);
			if (AppHost.visibleTexts(row).contains(text))
				row.findViewById(R.id.img_anony_header).performClick();
		}
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void backingOutOfTheReceiverPickerKeepsTheChosenReceiver() throws Exception {
		JSONObject kate = client.register("13710000007", "KateLt", "password32");
		Activity write = writeAs("13710000006", "VeraLt", kate);
		pickReceiver(write, "KateLt");
		// Reopening the picker and backing out must not clear the receiver chosen before.
		write.findViewById(R.id.ll_receiver).performClick();
		Activity receivers = host.settle();
		assertTrue(receivers instanceof ReceiverUserListAcivity);
		receivers.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == write);
		assertEquals("KateLt", ((TextView) write.findViewById(R.id.tv_receiver)).getText().toString());

		// A signed send, so Kate's box shows state 2.
		send(write, "Signed letter", "From Vera, openly.", false);
		JSONObject received = box(kate, "0");
		assertEquals("Signed letter", received.getString("title"));
		assertEquals(2, received.getIntValue("state"));
	}

	@Test
	public void replyToAReceivedLetterShowsTheReplyAndItsCount() throws Exception {
		JSONObject paul = client.register("13710000003", "PaulLt", "password33");
		JSONObject nora = client.register("13710000004", "NoraLt", "password33");
		// Set up through the backend, so Nora's box already holds the letter when her screens
		// open.
		sendLetter(paul, nora, "A secret admirer", "Guess who I am");

		// A local letters, separate from the field; send is not used in this test.
		Activity letters = openFromFind(host, FeedTest.openMain(host, nora, "password33"), R.id.ll_fan_letter);
		assertTrue(letters instanceof FansLetterActivity);
		ListView received = (ListView) letters.findViewById(R.id.lv_receive_fansletter);
		received.performItemClick(CollectTest.row(received, "A secret admirer"), 1, 0);
		Activity read = host.settle();
		assertTrue(read instanceof AnonymityFansLetterAcitivity);
		ListView thread = (ListView) read.findViewById(R.id.lv_anonymity_fansletter);
		assertTrue(FeedTest.rowTexts(thread).contains("A secret admirer"));

		((EditText) read.findViewById(R.id.edt_message)).setText("Thank you, stranger");
		read.findViewById(R.id.btn_send).performClick();
		// One second lets the reply request finish and the thread reload.
		host.runFor(1000);
		assertTrue(FeedTest.rowTexts(thread).contains("Thank you, stranger"));

		// Back on the list the letter counts its reply; the writer reads it.
		read.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == letters);
		View row = CollectTest.row(received, "A secret admirer");
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_letter_comment_cout)).getText().toString());
		JSONObject detail = ServerClient.auth(paul);
		// Paul's sent box ("1") gives the letter's fan_id, which letter_detail and letter_reply
		// need.
		detail.put("fan_id", box(paul, "1").getString("fan_id"));
		JSONObject reply = client.post("/letter/letter_detail", detail).getJSONObject("datas").getJSONArray("child")
				.getJSONObject(0);
		assertEquals("Thank you, stranger", reply.getString("reply_content"));
		assertEquals(nora.getString("user_ID"), reply.getJSONObject("user").getString("user_ID"));

		// Paul answers; Nora reports his reply (she sees it no more) and deletes her own.
		JSONObject answer = ServerClient.auth(paul);
		answer.put("fan_id", detail.getString("fan_id"));
		// Type "1" is a text reply; the voice test reads a voice reply back with reply_type 2.
		answer.put("type", "1");
		answer.put("content", "It is me, Paul");
		client.post("/letter/letter_reply", answer);
		// Opening the letter again loads Paul's answer into a new thread screen.
		received.performItemClick(CollectTest.row(received, "A secret admirer"), 1, 0);
		Activity again = host.settle();
		ListView replies = (ListView) again.findViewById(R.id.lv_anonymity_fansletter);
		replyMenu(replies, "It is me, Paul", R.id.ll_report_comment_content);
		FeedTest.await(host, () -> !FeedTest.rowTexts(replies).contains("It is me, Paul"));
		replyMenu(replies, "Thank you, stranger", R.id.ll_del_comment_letter);
		FeedTest.await(host, () -> !FeedTest.rowTexts(replies).contains("Thank you, stranger"));
		JSONArray child = client.post("/letter/letter_detail", detail).getJSONObject("datas").getJSONArray("child");
		// Paul's reported answer is still on the server and only Nora's deleted reply is gone, so
		// one child remains: reporting hid the answer only from Nora's thread.
		assertEquals(1, child.size());
		assertEquals("It is me, Paul", child.getJSONObject(0).getString("reply_content"));

		// Her menu reports the letter, then deletes it from her box; its paper is served.
		menu(again, R.id.ll_report_content);
		FeedTest.await(host, () -> again.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
		// The paper URL is read now, because deleting the letter empties her box.
		String paper = box(nora, "0").getString("letter_paper");
		// Delete closes the letter and goes back to FansLetter.
		menu(again, R.id.ll_del_fan_letter);
		assertTrue(host.settle() == letters);
		JSONObject inbox = ServerClient.auth(nora);
		inbox.put("type", "0");
		assertEquals(0, client.post("/letter/letter_list", inbox).getJSONArray("datas").size());
		// The stored paper is a full URL that the backend serves as a JPEG image.
		HttpURLConnection served = (HttpURLConnection) new URL(paper).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals("image/jpeg", served.getContentType());
	}

	@Test
	public void voiceReplyIsRecordedFromTheLetterAndListedInItsThread() throws Exception {
		JSONObject ruth = client.register("13710000012", "RuthLt", "password34");
		JSONObject sam = client.register("13710000013", "SamLt", "password34");
		sendLetter(ruth, sam, "Sing for me", "Just once");
		JSONObject detail = ServerClient.auth(ruth);
		// Ruth's sent box gives the fan_id used to poll the letter's replies.
		detail.put("fan_id", box(ruth, "1").getString("fan_id"));

		Activity letters = openFromFind(host, FeedTest.openMain(host, sam, "password34"), R.id.ll_fan_letter);
		ListView received = (ListView) letters.findViewById(R.id.lv_receive_fansletter);
		received.performItemClick(CollectTest.row(received, "Sing for me"), 1, 0);
		Activity read = host.settle();
		assertTrue(read instanceof AnonymityFansLetterAcitivity);
		// A hold shorter than the minimum sends nothing.
		read.findViewById(R.id.btn_voice).performClick();
		View record = read.findViewById(R.id.ll_audio);
		long down = SystemClock.uptimeMillis();
		// A 100 ms press and release, both events with the same down time.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 0, 0, 0));
		host.runFor(1000);
		// The short hold left no reply on the server.
		assertTrue(client.post("/letter/letter_detail", detail).getJSONObject("datas").getJSONArray("child").isEmpty());

		// Records again through CommentTest.recordVoice, then polls the server until the reply
		// shows up.
		CommentTest.recordVoice(host, read);
		FeedTest.await(host, () -> !client.post("/letter/letter_detail", detail).getJSONObject("datas")
				.getJSONArray("child").isEmpty());
		JSONObject reply = client.post("/letter/letter_detail", detail).getJSONObject("datas").getJSONArray("child")
				.getJSONObject(0);
		assertEquals(2, reply.getIntValue("reply_type"));
		// The stored voice file starts with the AMR file header "#!AMR\n".
		assertEquals("#!AMR\n", CommentTest.head(reply.getString("reply_voice")));
		assertEquals(sam.getString("user_ID"), reply.getJSONObject("user").getString("user_ID"));
	}

	@Test
	public void loadingMoreReceivedLettersBringsTheNextPage() throws Exception {
		JSONObject mia = client.register("13710000009", "MiaLt", "password33");
		JSONObject fan = client.register("13710000008", "FanLt", "password33");
		// 21 letters are one more than the 20 that the first page shows.
		for (int i = 1; i <= 21; i++) {
			sendLetter(fan, mia, "Letter " + i, "Number " + i);
		}

		Activity letters = openFromFind(host, FeedTest.openMain(host, mia, "password33"), R.id.ll_fan_letter);
		ListView received = (ListView) letters.findViewById(R.id.lv_receive_fansletter);
		// The list has a footer, so its adapter is a HeaderViewListAdapter. The wrapped adapter
		// counts letter rows only: 20 of the 21.
		assertEquals(20, ((HeaderViewListAdapter) received.getAdapter()).getWrappedAdapter().getCount());
		// A tap on the list's load-more footer.
		View footer = received.getAdapter().getView(received.getAdapter().getCount() - 1, null, received);
		((ViewGroup) footer).getChildAt(0).performClick();
		host.runFor(1000);
		List<String> titles = FeedTest.rowTexts(received);
		// After load-more all 21 rows show, Letter 21 exactly once and Letter 1 still present, so
		// the next page was appended without duplicates.
		assertEquals(21, ((HeaderViewListAdapter) received.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(1, Collections.frequency(titles, "Letter 21"));
		assertTrue(titles.contains("Letter 1"));

		// Closing the screen releases its receiver for sent letters.
		letters.findViewById(R.id.btn_left).performClick();
		host.settle();
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("send_fan_letter")));
	}
}
