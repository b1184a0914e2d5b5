package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Helix effect: a row starts turned 180 degrees about its vertical axis and spins into place.
 */
public class Effect8 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        // Half a turn about the vertical centre line. The sign follows direction, so rows spin the
        // other way when scrolling back.
        view.setRotationY(180f * direction);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.rotationY(0f);
    }
}
