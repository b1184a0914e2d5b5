/*
 * Opens a page for the object stored in a tapped avatar view's tag. An OffUser opens a public home
 * page, an ActivityInfo opens an activity photo page, and any other tag is treated as a user id
 * and opens that person's home page. The listener removes itself at the start of each tap and
 * HeadReenableRunnable restores it 500 ms later, so taps in between do nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.ui.ActivityPhotoActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.util.EventTracker;

class FeedAvatarClickListener implements View.OnClickListener {
    final FeedAdapter outer;

    FeedAvatarClickListener(FeedAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(final View v) {
        // Cleared first so that a second tap within the next 500 ms cannot launch a second screen.
        v.setOnClickListener(null);
        if (v.getTag() != null) {
            // Only taps on views that carry a tag are logged as "ClickHead".
            EventTracker.getInstance().trackEvent(outer.context, "ClickHead");
            if (v.getTag() instanceof OffUser) {
                OffUser offUser = (OffUser) v.getTag();
                Intent intent = new Intent(outer.context, PublicHomePageActivity.class);
                intent.putExtra("business_id", offUser.getId());
                intent.putExtra("business_name", offUser.getCompany_name());
                outer.context.startActivity(intent);
            } else if (v.getTag() instanceof ActivityInfo) {
                ActivityInfo info = (ActivityInfo) v.getTag();
                Intent intent = new Intent(outer.context, ActivityPhotoActivity.class);
                // The activity post's id is sent as "user_id" and the owner's id as "business_id".
                intent.putExtra("user_id", info.getActivity_post().getId());
                intent.putExtra("business_id", info.getUserinfo().getId());
                outer.context.startActivity(intent);

            } else {
                // Tapping your own avatar does nothing. No page opens either when the adapter is
                // hosted by personActivity.
                if (!v.getTag().toString().equals(AppState.currentUser.getUser_ID())) {
                    if (outer.personActivity == null) {
                        Intent intent2 = new Intent(outer.context, PersonHomePageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userID", v.getTag().toString());
                        intent2.putExtras(bundle);
                        outer.context.startActivity(intent2);
                    }
                }
            }
        }
        // Posted even when the tag is null, so every tap ends with the listener back in place.
        outer.handler.postDelayed(new HeadReenableRunnable(this, v, this), 500);
    }
}
