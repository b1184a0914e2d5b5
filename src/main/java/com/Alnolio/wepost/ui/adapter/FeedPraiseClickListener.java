/*
 * Handles the praise button of a feed row. When type is 0 it plays a grow animation on the row's
 * praise icon and routes the praise by position to the adapter's host. Otherwise it praises a
 * PublicNum picture or an activity post, whichever the row holds. Each tap is logged as a "Praise"
 * event. The listener clears itself on a tap and PraiseReenableRunnable restores it after 200 ms.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.util.EventTracker;

/**
 * Praise button. What it does depends on the content: an ordinary post when type is 0,
 * otherwise a PublicNum or an ActivityInfo.
 */
class FeedPraiseClickListener implements View.OnClickListener { final FeedAdapter outer;
    private final int type;
    /**
     * Holder of the row this listener was bound for; its praiseIcon is the view that animates.
     */
    private final FeedAdapter.ViewHolder holder;
    /**
     * Row position handed to the host's praise method in place of the post object.
     */
    private final int position;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;

    FeedPraiseClickListener(FeedAdapter outer, int type, FeedAdapter.ViewHolder holder, int position, PublicNum publicNum, ActivityInfo activityInfo) {
        this.outer = outer;
        this.type = type;
        this.holder = holder;
        this.position = position;
        this.publicNum = publicNum;
        this.activityInfo = activityInfo;
    }

    @Override
    public void onClick(final View v) {
        v.setOnClickListener(null);
        EventTracker.getInstance().trackEvent(outer.context, "Praise");
        if (type == 0) {
            final AnimationSet mAnimationSet = new AnimationSet(true);
            // Scales the icon from 1.0 to 1.8 times its size about its own centre (0.5, 0.5
            // relative to itself) over 400 ms, slowing toward the end.
            ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mAnimationSet.addAnimation(mScaleAnimation);
            mAnimationSet.setInterpolator(new DecelerateInterpolator());
            mAnimationSet.setDuration(400);
            holder.praiseIcon.setAnimation(mAnimationSet);
            holder.praiseIcon.startAnimation(mAnimationSet);
            // The host order here puts personActivity before praiseActivity, unlike the delete
            // path. Only the first non-null host is called; with none set, only the animation
            // plays.
            if (outer.postFragment != null)
                outer.postFragment.praisePost(position);
            else {
                if (outer.activityFragment != null)
                    outer.activityFragment.praisePostAt(position);
                else {
                    if (outer.personActivity != null)
                        outer.personActivity.praisePost(position);
                    else {
                        if (outer.praiseActivity != null)
                            outer.praiseActivity.praisePost(position);
                        else if (outer.photoActivity != null)
                            outer.photoActivity.praiseAt(position);
                    }
                }
            }
        } else if (publicNum != null) {
            // A PublicNum praise reaches only postFragment; in any other host the tap is just
            // logged.
            if (outer.postFragment != null)
                outer.postFragment.praisePicture(publicNum.getPicture());
        } else if (activityInfo != null) {
            // Called without a null check, so this branch requires postFragment to be set.
            outer.postFragment.praiseActivity(activityInfo.getActivity_post());
        }
        // A shorter lock than the other feed listeners: the button answers again after 200 ms.
        outer.handler.postDelayed(new PraiseReenableRunnable(this, v, this), 200);
    }
}
