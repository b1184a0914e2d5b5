/*
 * Touch listener for the tagging image. A press either places a new tag or cancels the tag being
 * placed. It creates the activity's tag and nickname lists on first use and always returns false,
 * so the touch is not consumed.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

class ImageTouchListener implements View.OnTouchListener {
    final IdentifyingSomeOneActivity owner;

    ImageTouchListener(IdentifyingSomeOneActivity activity) {
        owner = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN. Moves and releases are ignored.
            case 0:
                if (owner.tagViews == null) {
                    owner.tagViews = new ArrayList<>();
                }
                if (owner.nicknameViews == null) {
                    owner.nicknameViews = new ArrayList<>();
                }
                // At most 10 tags. When tagging is off and 10 tags already exist, a press does
                // nothing.
                if (!owner.tagging && owner.tagViews.size() < 10) {
                    owner.addTagAt(event);
                    break;
                } else if (owner.tagging) {
                    owner.hideKeyboard();
                    owner.tagging = false;
                    owner.searchLayout.setVisibility(View.GONE);
                    owner.searchInput.setText("");
                    owner.tagViews.get(owner.tagViews.size() - 1).setVisibility(View.GONE);
                    owner.tagViews.remove(owner.tagViews.size() - 1);
                    owner.nicknameViews.remove(owner.nicknameViews.size() - 1);
                    break;
                }
                break;
        }
        return false;
    }
}
