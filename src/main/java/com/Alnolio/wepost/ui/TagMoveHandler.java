/*
 * Handler that applies the activity's current tag size and position to the touched view. It then
 * stores the view's position, relative to the image, on the Tag whose friend ID matches that
 * view's nickname.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Alnolio.wepost.model.Tag;

class TagMoveHandler extends Handler {
    final IdentifyingSomeOneActivity owner;

    TagMoveHandler(IdentifyingSomeOneActivity activity) {
        owner = activity;
    }

    public void handleMessage(Message msg) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.touchedView.getLayoutParams();
        // measureView is called before tagWidth and tagHeight are read.
        owner.measureView(owner.touchedView);
        layoutParams.width = owner.tagWidth;
        layoutParams.height = owner.tagHeight;
        layoutParams.topMargin = owner.tagY;
        layoutParams.leftMargin = owner.tagX;
        owner.touchedView.setLayoutParams(layoutParams);
        // The nickname view is found through the index of the touched view in tagViews, so the two
        // lists must stay in step.
        int i = 0;
        while (i < owner.tagViews.size()) {
            if (((View) owner.tagViews.get(i)).equals(owner.touchedView)) {
                if (((TextView) owner.nicknameViews.get(i)).getTag() != null) {
                    for (int j = 0; j < owner.tags.size(); j++) {
                        // Only the first matching Tag is updated. A view with no nickname tag, or
                        // with no matching Tag, keeps its laid-out position but stores nothing.
                        if (((Tag) owner.tags.get(j)).getFriend_ID().equals(((TextView) owner.nicknameViews.get(i)).getTag().toString())) {
                            ((Tag) owner.tags.get(j)).setX_position(((float) (owner.tagX - owner.margin)) / owner.imageWidth);
                            ((Tag) owner.tags.get(j)).setY_position(((float) (layoutParams.topMargin - owner.topOffset)) / owner.imageHeight);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            i++;
        }
    }
}
