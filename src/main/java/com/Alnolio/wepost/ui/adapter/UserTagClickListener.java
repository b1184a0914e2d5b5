/*
 * Closes the adapter's popup, then applies a follow action to the object in the tapped view's tag.
 * A WP_User goes to the first host that is set. For a PublicNum, its userinfo goes to
 * postFragment.setOfficialFollowing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.WP_User;

class UserTagClickListener implements View.OnClickListener {
    final FeedAdapter outer;

    UserTagClickListener(FeedAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(final View v) {
        outer.popupWindow.dismiss();
        if (v.getTag() != null) {
            if (v.getTag() instanceof WP_User) {
                // The host order is postFragment, praiseActivity, personActivity, photoActivity,
                // and only the first non-null host is called. personActivity is called without the
                // tagged user.
                if (outer.postFragment != null)
                    outer.postFragment.setUserFollowing((WP_User) v.getTag());
                else {
                    if (outer.praiseActivity != null)
                        outer.praiseActivity.followUser((WP_User) v.getTag());
                    else {
                        if (outer.personActivity != null)
                            outer.personActivity.toggleFollow();
                        else if (outer.photoActivity != null)
                            outer.photoActivity.setFollowing((WP_User) v.getTag());
                    }
                }
            } else if (v.getTag() instanceof PublicNum) {
                PublicNum data = (PublicNum) v.getTag();
                // Called without a null check, so this branch requires postFragment to be set.
                outer.postFragment.setOfficialFollowing(data.getUserinfo());
            }
        }
    }
}
