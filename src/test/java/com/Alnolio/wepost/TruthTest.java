package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.SendTruthActivity;
import com.Alnolio.wepost.ui.TruthActivity;
import com.Alnolio.wepost.ui.TruthDetailActivity;
import com.Alnolio.wepost.ui.view.PtrListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The truth game: Find > Truth > SendTruth answers one of the server's questions
 * (zxh/answer, paging the questions by zxh/truths_page); the answer heads the hot list (zxh/index)
 * and TruthDetail (zxh/answer_description) takes a comment on it (zxh/answer_comment), a voice one
 * after its upload (zxh/ans_voice_upload). A row's praise is kept (zxh/ans_press_praise); the
 * followed and "mine" tabs list the answers of whom I follow (zxh/focus) and mine
 * (zxh/self_answers), each bringing its next page on load more. Another's answer and a comment on
 * it are reported from TruthDetail > ReportContent (zxh/ans_report, zxh/ans_com_report).
 */
@RunWith(RobolectricTestRunner.class)
public class TruthTest {
	private final AppHost host = new AppHost();

	/** Report in the open menu of TruthDetail: the ReportContent it opens. */
	private Activity reportFromMenu() throws Exception {
		// Only the latest popup is searched, so the menu opened by the tap just before this call
		// is the one used.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_delete_xun).performClick();
		return host.settle();
	}

	@Test
	public void answerAQuestionOfTheNextPageThenCommentOnTheAnswer() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject tess = client.register("13710000005", "TessLt", "password34");
		JSONObject uri = client.register("13710000010", "UriLt", "password34");
		// More answers than a page (20) in the followed and mine tabs: the oldest is on page 2.
		for (int i = 1; i <= 20; i++) {
			answer(client, uri, "Uri answer " + i);
			answer(client, tess, "Tess answer " + i);
		}
		// This is Uri's 21st answer. With 20 to a page, "Uri answer 1" is left alone on page 2 of
		// the followed tab. The answer Tess sends from SendTruth is her 21st in the same way.
		String answerId = answer(client, uri, "My neighbour");
		JSONObject comment = ServerClient.auth(uri);
		comment.put("ans_ID", answerId);
		comment.put("com_content", "Ask me anything");
		String commentId = client.post("/zxh/answer_comment", comment).getJSONObject("datas").getString("id");
		// The follow is done before Truth opens, so the followed tab's first load already holds
		// Uri's answers.
		client.follow(tess, uri);

		Activity truth = FanLetterTest.openFromFind(host, FeedTest.openMain(host, tess, "password34"), R.id.ll_truth);
		assertTrue(truth instanceof TruthActivity);
		truth.findViewById(R.id.btn_right).performClick();
		Activity send = host.settle();
		assertTrue(send instanceof SendTruthActivity);
		TextView question = (TextView) send.findViewById(R.id.tv_truth);
		assertEquals("What is the bravest thing you have ever done?", question.getText().toString());
		// Past the three questions Truth handed over, the next page is fetched.
		for (int i = 0; i < 3; i++) {
			send.findViewById(R.id.tv_change).performClick();
			// 500 ms lets a page fetch land before the next tap.
			host.runFor(500);
		}
		assertEquals("What would you do if you were invisible for a day?", question.getText().toString());
		((EditText) send.findViewById(R.id.edt_truth_content)).setText("Sneak into a concert");
		send.findViewById(R.id.btn_right).performClick();
		// Sending closes SendTruth and comes back to the same Truth instance.
		assertTrue(host.settle() == truth);

		((PtrListView) truth.findViewById(R.id.pl_frame)).autoRefresh();
		// 1000 ms lets the refresh reload the hot list with the new answer.
		host.runFor(1000);
		ListView hot = (ListView) truth.findViewById(R.id.lv_hot);
		CollectTest.row(hot, "Sneak into a concert").findViewById(R.id.ll_praise).performClick();
		JSONObject page = ServerClient.auth(tess);
		page.put("page", 1);
		// The praise is checked on the server. Tess's newest answer heads page 1 of her
		// self_answers, so index 0 is the one just praised.
		FeedTest.await(host, () -> client.post("/zxh/self_answers", page).getJSONObject("datas")
				.getJSONArray("self_answers").getJSONObject(0).getIntValue("z_nums") == 1);
		truth.findViewById(R.id.tv_attention).performClick();
		ListView followed = (ListView) truth.findViewById(R.id.lv_attention);
		// getAdapter() can still be null right after the tab switch, and rowTexts needs it.
		FeedTest.await(host, () -> followed.getAdapter() != null && FeedTest.rowTexts(followed).contains("My neighbour"));
		assertTrue(FeedTest.rowTexts(followed).contains(truth.getString(R.string.attention_truth)));
		// The followed tab holds the answers of followed users, not Tess's own.
		assertTrue(!FeedTest.rowTexts(followed).contains("Sneak into a concert"));
		assertTrue(!FeedTest.rowTexts(followed).contains("Uri answer 1"));
		// The oldest answer was absent above; it only comes with page 2.
		loadMore(followed);
		FeedTest.await(host, () -> FeedTest.rowTexts(followed).contains("Uri answer 1"));
		// Uri's answer, opened there, and his comment on it are reported (zxh/ans_report, zxh/ans_com_report).
		CollectTest.row(followed, "My neighbour").findViewById(R.id.ll_truth_info).performClick();
		Activity his = host.settle();
		assertTrue(his instanceof TruthDetailActivity);
		his.findViewById(R.id.btn_right).performClick();
		assertTrue(ReportTest.submit(host, reportFromMenu(), "Spam or advertising") == his);
		// A tap on the comment's avatar opens the same menu, now for the comment.
		CollectTest.row((ListView) his.findViewById(R.id.lv_comment), "Ask me anything").findViewById(R.id.iv_header).performClick();
		assertTrue(ReportTest.submit(host, reportFromMenu(), "Violence") == his);
		// Tess made one report on each target, each with the one reason picked.
		assertEquals(Collections.singletonList(Arrays.asList("Spam or advertising")),
				AppHost.server().reportsOn(tess.getString("user_ID"), answerId));
		assertEquals(Collections.singletonList(Arrays.asList("Violence")),
				AppHost.server().reportsOn(tess.getString("user_ID"), commentId));
		his.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == truth);
		truth.findViewById(R.id.tv_self).performClick();
		ListView mine = (ListView) truth.findViewById(R.id.lv_self);
		// The mine tab holds only Tess's answers; her oldest also waits for page 2.
		FeedTest.await(host, () -> mine.getAdapter() != null && FeedTest.rowTexts(mine).contains("Sneak into a concert"));
		assertTrue(!FeedTest.rowTexts(mine).contains("My neighbour"));
		assertTrue(!FeedTest.rowTexts(mine).contains("Tess answer 1"));
		loadMore(mine);
		FeedTest.await(host, () -> FeedTest.rowTexts(mine).contains("Tess answer 1"));
		// Back on the hot tab; hot is the list found earlier.
		truth.findViewById(R.id.tv_best).performClick();
		CollectTest.row(hot, "Sneak into a concert").findViewById(R.id.ll_truth_info).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof TruthDetailActivity);
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
		assertTrue(FeedTest.rowTexts(comments).contains("What would you do if you were invisible for a day?"));

		((EditText) detail.findViewById(R.id.edt_message)).setText("Which band?");
		detail.findViewById(R.id.btn_send).performClick();
		host.runFor(1000);
		assertTrue(FeedTest.rowTexts(comments).contains("Which band?"));
		JSONObject hotAnswer = client.post("/zxh/index", page).getJSONObject("datas").getJSONArray("hot_answers").getJSONObject(0);
		assertEquals("Sneak into a concert", hotAnswer.getString("ans_content"));
		assertEquals("4", hotAnswer.getString("truth_ID"));
		// Only "Which band?" is counted, since "Ask me anything" is on Uri's answer.
		assertEquals(1, hotAnswer.getIntValue("com_nums"));
		assertEquals(1, hotAnswer.getIntValue("status"));

		// A voice comment goes up first (zxh/ans_voice_upload) and is sent with it.
		CommentTest.recordVoice(host, detail);
		JSONObject described = ServerClient.auth(tess);
		described.put("ans_ID", hotAnswer.getString("ans_ID"));
		// Two comments are expected: "Which band?" and the voice one, which only comes after its
		// upload.
		FeedTest.await(host, () -> client.post("/zxh/answer_description", described).getJSONObject("datas").getJSONArray("comments").size() == 2);
		// Index 0 is the newer comment, the voice one.
		JSONObject voiced = client.post("/zxh/answer_description", described).getJSONObject("datas").getJSONArray("comments").getJSONObject(0);
		// AMR files start with "#!AMR\n", so what was uploaded is AMR audio.
		assertEquals("#!AMR\n", CommentTest.head(voiced.getString("voice_path")));
		// With the recording sent, releasing the tone bar has no voice to change.
		SeekBar tones = (SeekBar) detail.findViewById(R.id.sb_tones);
		// The release is fired by hand. With no recording left, it must not open another screen.
		shadowOf(tones).getOnSeekBarChangeListener().onStopTrackingTouch(tones);
		assertTrue(host.settle() == detail);
	}

	private static String answer(ServerClient client, JSONObject user, String content) throws Exception {
		JSONObject answer = ServerClient.auth(user);
		// All seeded answers are on one question, truth_ID "2".
		answer.put("truth_ID", "2");
		answer.put("ans_content", content);
		return client.post("/zxh/answer", answer).getJSONObject("datas").getString("ans_ID");
	}

	/** A tap on the list's load-more footer. */
	static void loadMore(ListView list) {
		// The footer must be the adapter's last row and a ViewGroup whose first child takes the
		// tap.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
	}
}
