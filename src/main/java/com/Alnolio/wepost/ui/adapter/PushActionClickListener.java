/*
 * Handles a tap on a push message's action area by switching on the type passed in at construction
 * and opening the matching screen through the PushMsgAdapter. Most branches build a Bundle of
 * string extras and call adapter.startActivityWithExtras. Types 13 to 15 and the post types build
 * an Intent themselves and start it on adapter.context. Model objects travel as fastjson strings
 * that carry only the fields the target screen reads. A type with no case does nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Answer;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.model.PushSystem;
import com.Alnolio.wepost.model.TruthComment;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.AnonymityFansLetterAcitivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.PrivateLetterDetailsActivity;
import com.Alnolio.wepost.ui.TruthDetailActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.alibaba.fastjson.JSON;

class PushActionClickListener implements OnClickListener {

	final PushMsgAdapter	adapter;
	/**
	 * Comes from the constructor, not from pushMsg, so this value alone picks the branch.
	 */
	private final int		type;
	private final PushMsg	pushMsg;

	PushActionClickListener(PushMsgAdapter adapter, int type, PushMsg pushMsg) {
		this.adapter = adapter;
		this.type = type;
		this.pushMsg = pushMsg;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
		case 10:
		case 11:
			FansLetter comment = pushMsg.getFans_message();
			// The fan letter opens only when it exists and its del flag equals 1. A missing letter
			// or any other flag value shows the deleted-letter toast.
			if (comment != null && comment.getDel()==1) {
				Bundle bundle = new Bundle();
				bundle.putString("activtiy", "receive");
				bundle.putString("num", "0");
				bundle.putString("FanId", comment.getFan_id());
				adapter.startActivityWithExtras(AnonymityFansLetterAcitivity.class, bundle);
			} else {
				adapter.showToast(adapter.context.getString(R.string.push_delete_fanletter_tip));
			}
			break;
		case 12:
			FansLetterComment fansLetterComment = pushMsg.getFans_replay_message();
			// Here a reply_del of 0 opens the letter. getFans_replay_message must return a
			// non-null comment for type 12.
			if (fansLetterComment.getReply_del() == 0) {
				Bundle fBundle = new Bundle();
				fBundle.putString("activtiy", "receive");
				fBundle.putString("num", "0");
				fBundle.putString("FanId", fansLetterComment.getFanletterId());
				adapter.startActivityWithExtras(AnonymityFansLetterAcitivity.class, fBundle);
			} else {
				adapter.showToast(adapter.context.getString(R.string.push_delete_fanletter_tip));
			}
			break;
		case 13:
			TruthComment answer = pushMsg.getSincere_words_step();
			// Only the answer id is copied into a new Answer, so the detail screen receives JSON
			// built from that one field.
			Answer sAnswer = new Answer();
			sAnswer.setAns_ID(answer.getAns_ID());
			Intent dIntent = new Intent(adapter.context, TruthDetailActivity.class);
			dIntent.putExtra("answer", JSON.toJSONString(sAnswer));
			adapter.context.startActivity(dIntent);
			break;
		case 14:
		case 15:
			// Types 14 and 15 read getSincere_words instead of getSincere_words_step and otherwise
			// open the same detail screen.
			TruthComment pAnswer = pushMsg.getSincere_words();
			Answer pcAnswer = new Answer();
			pcAnswer.setAns_ID(pAnswer.getAns_ID());
			Intent pIntent = new Intent(adapter.context, TruthDetailActivity.class);
			pIntent.putExtra("answer", JSON.toJSONString(pcAnswer));
			adapter.context.startActivity(pIntent);
			break;
		case 16:
			// 跳转用的WP_User对象里只设置userID和usernickname
			WP_User accepUser = new WP_User();
			accepUser.setUser_ID(pushMsg.getUser_ID());
			accepUser.setUser_nickname(pushMsg.getUser_nickname());
			Bundle pBundle = new Bundle();
			// The thread is opened with the fixed entrance value PrivateHomePage and the sender
			// built from the push's own user id and nickname.
			pBundle.putString("entrance", "PrivateHomePage");
			pBundle.putString("accepUser", JSON.toJSONString(accepUser));
			adapter.startActivityWithExtras(PrivateLetterDetailsActivity.class, pBundle);
			break;
		case 2:
			PushSystem system = pushMsg.getSys();
			// A system push without a PushSystem object is ignored. Otherwise its URL opens in
			// WebActivity under the sys_msg title, with the type passed as the string "2".
			if (system != null) {
				Bundle sBundle = new Bundle();
				sBundle.putString("title", adapter.context.getString(R.string.sys_msg));
				sBundle.putString("type", "2");
				sBundle.putString("url", system.getSys_url());
				adapter.startActivityWithExtras(WebActivity.class, sBundle);
			}
			break;
		case 2101:
		case 2102:
		case 2201:
		case 2202:
		case 2301:
		case 2302:
			// The six post types share one path, and an empty post id makes the tap do nothing.
			// Type 1 is passed as an int extra, unlike the string extras used in the other
			// branches.
			if (!TextUtils.isEmpty(pushMsg.getPost_ID())) {
				Bundle postBundle = new Bundle();
				postBundle.putInt("type", 1);
				postBundle.putString("postID", pushMsg.getPost_ID());
				Intent intent = new Intent(adapter.context, PostDetailsActivity.class);
				intent.putExtras(postBundle);
				adapter.context.startActivity(intent);
			}
			break;
		}

	}
}
