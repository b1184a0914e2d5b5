/*
 * animateView sets only alpha as the starting state, and animateViewWithAnimator gives the
 * animator its end value, so scale, rotation and translation keep whatever they held before.
 */
package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Fade effect: a row fades in from fully transparent.
 */
public class Effect12 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        view.setAlpha(0f);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.alpha(1f);
    }
}
