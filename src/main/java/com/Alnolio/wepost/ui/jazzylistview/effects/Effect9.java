package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Fan effect: a row starts rotated 70 degrees about its top left corner and folds in like a fan blade.
 */
public class Effect9 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // A pivot at the top left corner makes the row swing about that corner. 70 times direction
        // sets the side it starts on.
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setRotation(70f * direction);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.rotation(0f);
    }
}
