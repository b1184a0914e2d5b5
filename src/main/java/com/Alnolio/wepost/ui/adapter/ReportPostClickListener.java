/*
 * Closes the adapter's popup, then acts on the Post stored in the tapped view's tag. The current
 * user's own post gets the delete dialog; anyone else's post opens the report screen.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.ui.ReportContentActivity;

class ReportPostClickListener implements View.OnClickListener {
    final FeedAdapter outer;

    ReportPostClickListener(FeedAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(final View v) {
        // The popup is dismissed before the tag is checked, so it closes even when there is no
        // tag.
        outer.popupWindow.dismiss();
        if (v.getTag() != null) {
            // The tag must be a Post; any other type throws ClassCastException.
            final Post item = (Post) v.getTag();
            if (item != null && item.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
                outer.showDeleteDialog(item);
            } else if (item != null) {
                Intent intent = new Intent(outer.context, ReportContentActivity.class);
                intent.putExtra("ReportPostID", item.getPost_ID());
                intent.putExtra("ReportType", "PostReport");
                outer.context.startActivity(intent);
            }
        }
    }
}
