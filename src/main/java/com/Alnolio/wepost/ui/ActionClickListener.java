/*
 * Click listener that, on any click, tells the owning home fragment to remove its profile
 * question.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final HomePageFragment owner;

    ActionClickListener(HomePageFragment fragment) {
        owner = fragment;
    }

    public void onClick(View v) {
        owner.removeProfileQuestion();
    }
}
