package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Curl effect: a row is turned 90 degrees about its left edge, like a page, and curls flat.
 */
public class Effect3 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // A pivot at x 0 turns the row about its left edge.
        view.setPivotX(0f);
        view.setPivotY(view.getHeight() / 2f);
        // direction is not used, so rows curl from the same side whichever way the list scrolls.
        view.setRotationY(90f);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.rotationY(0f);
    }
}
