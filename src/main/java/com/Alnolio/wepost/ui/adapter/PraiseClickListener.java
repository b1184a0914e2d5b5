package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.util.EventTracker;

class PraiseClickListener implements View.OnClickListener {

    private final SendPicture picture;
    final PublicListAdapter owner;

    PraiseClickListener(PublicListAdapter owner, SendPicture picture) {
        this.owner = owner;
        this.picture = picture;
    }

    @Override
    public void onClick(View v) {
        EventTracker.getInstance().trackEvent(owner.context, "Praise");
        // The activity is optional; with none set the click only counts as a tracked event.
        if (owner.activity != null) {
            owner.activity.togglePraise(picture);
        }

    }
}
