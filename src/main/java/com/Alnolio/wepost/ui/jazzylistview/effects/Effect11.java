package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Zipper effect: rows at even positions slide in from the left, rows at odd positions from the right.
 */
public class Effect11 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // The offset is a full row width, for example +1080 px for a 1080 px row at position 3.
        // The direction is not used.
        view.setTranslationX(position % 2 == 0 ? -view.getWidth() : view.getWidth());
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.translationX(0f);
    }
}
