/*
 * Plays the voice clip of a push message when its voice control is tapped, choosing where the clip
 * comes from by pushMsg.getType(). Playback goes through adapter.playVoice with the text and
 * progress views found inside the row view captured at construction, not inside the tapped view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.model.PushPrivateMessage;
import com.Alnolio.wepost.model.TruthComment;

class PushVoiceClickListener implements OnClickListener {

	final PushMsgAdapter	adapter;
	private final PushMsg	pushMsg;
	private final View		view;

	PushVoiceClickListener(PushMsgAdapter adapter, PushMsg pushMsg, View view) {
		this.adapter = adapter;
		this.pushMsg = pushMsg;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		int type = pushMsg.getType();
		// For types below 10, a comment's voice takes priority; the post's voice is played only
		// when there is no comment or the comment's voice is empty.
		if (type < 10) {
			if (pushMsg.getComment_content() != null
					&& !TextUtils.isEmpty(pushMsg.getComment_content().getComment_voice())) {
				adapter.playVoice(view.findViewById(R.id.tv_pushuservioce),
						view.findViewById(R.id.pb_pushvioce), pushMsg.getComment_content()
								.getComment_voice());
			} else {
				if (!TextUtils.isEmpty(pushMsg.getPost_voice())) {
					adapter.playVoice(view.findViewById(R.id.tv_pushuservioce),
							view.findViewById(R.id.pb_pushvioce), pushMsg.getPost_voice());
				}
			}
		} else if (type == 12) {
			// Types 12, 13 and 16 each read a different nested object with no null check, so that
			// object must exist for its type. An empty path plays nothing.
			FansLetterComment comment = pushMsg.getFans_replay_message();
			if (!TextUtils.isEmpty(comment.getReply_voice())) {
				adapter.playVoice(view.findViewById(R.id.tv_pushuservioce),
						view.findViewById(R.id.pb_pushvioce), comment.getReply_voice());
			}
		} else if (type == 13) {
			TruthComment comment = pushMsg.getSincere_words_step();
			if (!TextUtils.isEmpty(comment.getVoice_path())) {
				adapter.playVoice(view.findViewById(R.id.tv_pushuservioce),
						view.findViewById(R.id.pb_pushvioce), comment.getVoice_path());
			}
		} else if (type == 16) {
			PushPrivateMessage message = pushMsg.getPrivate_message();
			// For type 16, the message content itself is passed to playVoice as the clip path.
			if (!TextUtils.isEmpty(message.getContent())) {
				adapter.playVoice(view.findViewById(R.id.tv_pushuservioce),
						view.findViewById(R.id.pb_pushvioce), message.getContent());
			}
		}
	}
}
