/*
 * Click listener bound to one comment. It closes commentPopup, asks the activity to mark that
 * comment with attribute "1" under the "reply_set_report" tag, and records a "voteFanVoice"
 * tracking event. It differs from AnonymityDeleteCommentListener only in these three values.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.util.EventTracker;

class AnonymityReportCommentListener implements View.OnClickListener {
    final AnonymityFansLetterAcitivity activity;
    private final FansLetterComment comment;

    AnonymityReportCommentListener(AnonymityFansLetterAcitivity activity, FansLetterComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    public void onClick(View v) {
        activity.commentPopup.dismiss();
        activity.setCommentAttribute("1", "reply_set_report", comment);
        EventTracker.getInstance().trackEvent(activity.context, "voteFanVoice");
    }
}
