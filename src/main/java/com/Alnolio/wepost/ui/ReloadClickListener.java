/*
 * Click listener that opens the personal data screen first and then removes the profile question.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final HomePageFragment owner;

    ReloadClickListener(HomePageFragment fragment) {
        owner = fragment;
    }

    public void onClick(View v) {
        owner.openPersonalData();
        owner.removeProfileQuestion();
    }
}
