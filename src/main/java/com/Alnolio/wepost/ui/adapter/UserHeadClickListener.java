/*
 * Opens the personal home page of a letter's sender when the avatar is tapped, passing the
 * sender's ID under the "userID" extra.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.PrivateLetter;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

/**
 * 点击用户头像进入用户个人主页
 */
class UserHeadClickListener implements View.OnClickListener {
    final PrivateLetterAdapter adapter;
    private final PrivateLetter letter;

    UserHeadClickListener(PrivateLetterAdapter adapter, PrivateLetter letter) {
        this.adapter = adapter;
        this.letter = letter;
    }

    @Override
    public void onClick(View v) {
        // Taps on the signed-in user's own avatar are ignored; no page opens for them.
        if (!letter.getUser().getUser_ID().equals(AppState.currentUser.getUser_ID())) {
            Bundle bundle = new Bundle();
            bundle.putString("userID", letter.getUser().getUser_ID());
            // The adapter's context starts the activity, so it must be able to launch activities.
            Intent intent = new Intent(adapter.context, PersonHomePageActivity.class);
            intent.putExtras(bundle);
            adapter.context.startActivity(intent);
        }
    }
}
