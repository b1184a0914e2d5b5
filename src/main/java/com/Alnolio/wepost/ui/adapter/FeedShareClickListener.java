/*
 * Handles a tap on a feed item's share control by forwarding the tapped layout and the item index
 * to whichever host screen the FeedAdapter owner currently holds. The type picks the branch: 0
 * shares an ordinary post, and uses a different host method when the post's author is the
 * signed-in user. Type 2 shares the picture of a PublicNum, and type 3 shares an activity post.
 * The listener detaches itself before dispatching and schedules RestoreClickListener on the
 * owner's handler to reattach it after 500 ms, so repeated taps inside that window are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.WP_User;

class FeedShareClickListener implements View.OnClickListener {
    private final int index;
    private final int type;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;
    private final WP_User user;
    final FeedAdapter owner;
    FeedShareClickListener(FeedAdapter owner, int type, WP_User user, int index, PublicNum publicNum, ActivityInfo activityInfo) {
        this.owner=owner;
        this.type=type;
        this.user=user;
        this.index=index;
        this.publicNum=publicNum;
        this.activityInfo=activityInfo;
    }
    @Override
    public void onClick(final View v) {
        // Unhook first so that a second tap cannot start another share before the delayed restore
        // runs.
        v.setOnClickListener(null);
        // Every branch casts the view to LinearLayout, so this listener must only be attached to
        // one.
        if (type == 0) {
            // Hosts are checked in a fixed order, and only the first non-null one receives the
            // share; if none is set, nothing is shared but the restore below still runs.
            if (owner.postFragment != null) {
                // Own posts go to the Id variant; equals is called on the item user's ID, so that
                // ID must not be null.
                if (user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
                    owner.postFragment.shareFromPostId((LinearLayout) v, index);
                else owner.postFragment.shareFromPost((LinearLayout) v, index);
            } else if (owner.activityFragment != null) {
                owner.activityFragment.shareFromPost((LinearLayout) v, index);
            } else if (owner.personActivity != null) {
                if (user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
                    owner.personActivity.shareItemWithId((LinearLayout) v, index);
                else owner.personActivity.shareItem((LinearLayout) v, index);
            } else if (owner.praiseActivity != null) {
                if (user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
                    owner.praiseActivity.shareFromListPost((LinearLayout) v, index);
                else owner.praiseActivity.shareFromList((LinearLayout) v, index);
            } else if (owner.photoActivity != null) {
                if (user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
                    owner.photoActivity.sharePostImage((LinearLayout) v, index);
                else
                    owner.photoActivity.sharePost((LinearLayout) v, index);
            }
        }
        else if (type == 2) {
            // Types 2 and 3 are only handled when the host is the post fragment; other hosts
            // ignore them.
            if (publicNum != null) {
                if (owner.postFragment != null) {
                    owner.postFragment.sharePictureItem((LinearLayout) v, publicNum.getPicture());
                }
            }
        }
        else if(type==3){
            if(activityInfo!=null){
                if (owner.postFragment != null) {
                    owner.postFragment.shareActivityItem((LinearLayout) v, activityInfo.getActivity_post());
                }
            }
        }
        // This runs for every type, including unmatched ones, so the view always gets this
        // listener back.
        owner.handler.postDelayed(new RestoreClickListener(this,v, this), 500);
    }
}
