/*
 * Opens PersonHomePageActivity for the user whose ID is stored as the tag of the tapped view's
 * tv_nickname TextView. PostDetailAdapter.addTags sets that tag to the friend ID and attaches this
 * listener to each tag bubble.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

class NicknameClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;
    NicknameClickListener(PostDetailAdapter adapter) {
        this.adapter=adapter;
    }
    @Override
    public void onClick(View v) {
        TextView tv = ((TextView) v.findViewById(R.id.tv_nickname));
        if (tv.getTag() != null) {
            String userId = tv.getTag().toString();
            // Taps on the signed-in user's own tag do nothing.
            if (!userId.equals(AppState.currentUser.getUser_ID())) {
                Intent personIntent = new Intent(adapter.context,
                        PersonHomePageActivity.class);
                personIntent.putExtra("userID", userId);
                adapter.context.startActivity(personIntent);
            }
        }
    }
}
