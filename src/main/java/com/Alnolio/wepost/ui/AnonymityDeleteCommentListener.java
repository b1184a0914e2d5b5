/*
 * Click listener bound to one comment. It closes commentPopup, asks the activity to mark that
 * comment with attribute "2" under the "reply_set_delete" tag, and records a "deleFanVoice"
 * tracking event.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.util.EventTracker;

class AnonymityDeleteCommentListener implements View.OnClickListener {
    final AnonymityFansLetterAcitivity activity;
    private final FansLetterComment comment;

    AnonymityDeleteCommentListener(AnonymityFansLetterAcitivity activity, FansLetterComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    public void onClick(View v) {
        activity.commentPopup.dismiss();
        activity.setCommentAttribute("2", "reply_set_delete", comment);
        EventTracker.getInstance().trackEvent(activity.context, "deleFanVoice");
    }
}
