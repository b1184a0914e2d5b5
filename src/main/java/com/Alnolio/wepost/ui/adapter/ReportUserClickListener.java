/*
 * Opens ReportContentActivity to report the user given at construction. It sends that user's id
 * under "userID" and the type "UserReport".
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.ReportContentActivity;

class ReportUserClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final WP_User user;

    ReportUserClickListener(FeedAdapter outer, WP_User user) {
        this.outer = outer;
        this.user = user;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(outer.context, ReportContentActivity.class);
        Bundle bundle = new Bundle();
        // The extras go into a Bundle here, while ReportPostClickListener puts them on the intent
        // directly; either way they end up in the intent's extras.
        bundle.putString("userID", user.getUser_ID());
        bundle.putString("ReportType", "UserReport");
        intent.putExtras(bundle);
        outer.context.startActivity(intent);
    }
}
