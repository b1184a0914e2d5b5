package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Grow effect: a row grows from a point in its centre to its full size.
 */
public class JazzyEffect implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        // The row starts at one hundredth of its size, so a 400 px wide row is 4 px wide.
        view.setScaleX(0.01f);
        view.setScaleY(0.01f);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.scaleX(1f).scaleY(1f);
    }
}
