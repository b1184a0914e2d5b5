/*
 * Click listener for a tag's close control. It removes the friend's Tag entries, ends the tagging
 * state when the closed tag is the newest, and drops the tag's views.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.model.Tag;

class TagCloseListener implements View.OnClickListener {
    final IdentifyingSomeOneActivity owner;
    private final TextView tagView;
    private final View container;

    TagCloseListener(IdentifyingSomeOneActivity activity, TextView textView, View view) {
        owner = activity;
        tagView = textView;
        container = view;
    }

    public void onClick(View v) {
        if (tagView.getTag() != null) {
            for (int i = 0; i < owner.tags.size(); i++) {
                // The friend ID is read from the text view's tag. A text view without a tag
                // removes no Tag entries.
                if (owner.tags.get(i).getFriend_ID().equals(tagView.getTag().toString())) {
                    owner.tags.remove(i);
                }
            }
        }
        // The newest view is the one being placed, so closing it also closes the search. Closing
        // an older tag only refreshes userAdapter.
        if (owner.tagViews.get(owner.tagViews.size() - 1).equals(container)) {
            owner.hideKeyboard();
            owner.tagging = false;
            owner.searchLayout.setVisibility(View.GONE);
            owner.searchInput.setText("");
        } else if (owner.userAdapter != null) {
            owner.userAdapter.setTags(owner.tags);
        }
        // The views are removed by identity, not by index, so the two lists shrink together.
        owner.tagViews.remove(container);
        owner.nicknameViews.remove(tagView);
        container.setVisibility(View.GONE);
    }
}
