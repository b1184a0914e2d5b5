package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Wave effect: a row slides in from the left by its full width.
 */
public class Effect4 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // The row always starts a full width to the left, whatever the direction; for example, a
        // 480 px row starts at x = -480.
        view.setTranslationX(-view.getWidth());
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.translationX(0f);
    }
}
