package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Tilt effect: a row starts at 70% size, tilted 45 degrees about its horizontal axis, and straightens to full size.
 */
public class Effect10 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // A centre pivot makes the scale and the tilt act around the middle of the row.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setScaleX(0.7f);
        view.setScaleY(0.7f);
        // The direction sets the sign: 1 starts at 45 degrees and -1 at -45 degrees.
        view.setRotationX(45f * direction);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.scaleX(1f).scaleY(1f).rotationX(0f);
    }
}
