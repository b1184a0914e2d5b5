/*
 * animateView puts the row in its start pose, and animateViewWithAnimator drives all three
 * rotations back to zero on the animator it is given.
 */
package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Twirl effect: a row starts turned about all three axes and untwists into place.
 */
public class Effect13 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // The centre pivot makes the row turn in place; only the rotationY sign follows direction,
        // while the X and in-plane angles are fixed.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setRotationX(30f);
        view.setRotationY(60f * direction);
        view.setRotation(90f);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.rotationX(0f).rotationY(0f).rotation(0f);
    }
}
