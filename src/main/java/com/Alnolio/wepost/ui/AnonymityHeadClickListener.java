/*
 * Opens the profile page of a comment's author when the head is tapped, unless the letter hides
 * that author. The user ID and name go to PersonHomePageActivity in a Bundle under "userID" and
 * "username".
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.EventTracker;

class AnonymityHeadClickListener implements View.OnClickListener {
    final AnonymityFansLetterAcitivity activity;
    private final FansLetterComment comment;

    AnonymityHeadClickListener(AnonymityFansLetterAcitivity activity, FansLetterComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    public void onClick(View v) {
        // The event is tracked before the checks, so it counts every tap, including those that do
        // not open a page.
        EventTracker.getInstance().trackEvent(activity.context, "ClickHead");
        WP_User wp_user;
        Intent intent;
        Bundle bundle;
        wp_user = comment.getUser();
        // With letter state 1 and an entrance other than "send", the popup stays open and a fixed
        // tip appears in commentTipView instead. Every other state opens the page whatever the
        // entrance.
        if (activity.letter.getState() == 1) {
            // equals is called on entrance, so entrance must be set whenever the letter state is
            // 1.
            if (activity.entrance.equals("send")) {
                activity.commentPopup.dismiss();
                intent = new Intent(activity.context, PersonHomePageActivity.class);
                bundle = new Bundle();
                bundle.putString("userID", wp_user.getUser_ID());
                bundle.putString("username", wp_user.getUser_name());
                intent.putExtras(bundle);
                activity.context.startActivity(intent);
            } else {
                activity.commentTipView.setText("匿名粉丝信，当发送粉丝信的用户，一旦没有公布身份，就不能进入TA的个人主页");
            }
        } else {
            activity.commentPopup.dismiss();
            intent = new Intent(activity.context, PersonHomePageActivity.class);
            bundle = new Bundle();
            bundle.putString("userID", wp_user.getUser_ID());
            bundle.putString("username", wp_user.getUser_name());
            intent.putExtras(bundle);
            activity.context.startActivity(intent);
        }
    }
}
