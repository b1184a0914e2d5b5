package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Flip effect: a row starts upside down (180 degrees about its horizontal axis) and flips over.
 */
public class Effect5 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        // The sign follows direction. Either way, the row starts half a turn away and flips back
        // to flat.
        view.setRotationX(-180f * direction);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.rotationX(0f);
    }
}
