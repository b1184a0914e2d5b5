package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Slide-in effect: a row slides in from half its height further along the scroll.
 */
public class Effect14 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // For example, a 200 px row starts 100 px lower with direction 1 and 100 px higher with
        // -1.
        view.setTranslationY(view.getHeight() / 2f * direction);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.translationY(0f);
    }
}
