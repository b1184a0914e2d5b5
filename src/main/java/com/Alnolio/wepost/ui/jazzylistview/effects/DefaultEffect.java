package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Standard effect: a row comes in as it is. A row that scrolled out in the middle of another effect's animation is put back to its resting state.
 */
public class DefaultEffect implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // Every property the other effects change is reset, because a recycled row may still carry
        // another effect's start values.
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        // nothing to animate: the row is already at rest
    }
}
