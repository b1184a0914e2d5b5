package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.SendTruthActivity;
import com.Alnolio.wepost.ui.TruthActivity;
import com.Alnolio.wepost.ui.TruthDetailActivity;
import com.Alnolio.wepost.ui.view.PtrListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 34, the truth game: Find > Truth > SendTruth answers one of the server's questions
 * (zxh/answer, paging the questions by zxh/truths_page); the answer heads the hot list (zxh/index)
 * and TruthDetail (zxh/answer_description) takes a comment on it (zxh/answer_comment).
 */
@RunWith(RobolectricTestRunner.class)
public class TruthTest {
	private final AppHost host = new AppHost();

	@Test
	public void answerAQuestionOfTheNextPageThenCommentOnTheAnswer() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject tess = client.register("13710000005", "TessLt", "password34");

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
			host.runFor(500);
		}
		assertEquals("What would you do if you were invisible for a day?", question.getText().toString());
		((EditText) send.findViewById(R.id.edt_truth_content)).setText("Sneak into a concert");
		send.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() == truth);

		((PtrListView) truth.findViewById(R.id.pl_frame)).autoRefresh();
		host.runFor(1000);
		ListView hot = (ListView) truth.findViewById(R.id.lv_hot);
		CollectTest.row(hot, "Sneak into a concert").findViewById(R.id.ll_truth_info).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof TruthDetailActivity);
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
		assertTrue(FeedTest.rowTexts(comments).contains("What would you do if you were invisible for a day?"));

		((EditText) detail.findViewById(R.id.edt_message)).setText("Which band?");
		detail.findViewById(R.id.btn_send).performClick();
		host.runFor(1000);
		assertTrue(FeedTest.rowTexts(comments).contains("Which band?"));
		JSONObject d = ServerClient.auth(tess);
		d.put("page", 1);
		JSONObject answer = client.post("/zxh/index", d).getJSONObject("datas").getJSONArray("hot_answers").getJSONObject(0);
		assertEquals("Sneak into a concert", answer.getString("ans_content"));
		assertEquals("4", answer.getString("truth_ID"));
		assertEquals(1, answer.getIntValue("com_nums"));
	}
}
