package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Cards effect: a row lies tilted back by 90 degrees about its horizontal axis, half its height further along the scroll, and turns up into place.
 */
public class Effect2 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        // The pivot is set here because the animator only brings rotation and translation back to
        // zero; the pivot stays at the centre.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setRotationX(90f * direction);
        // With direction 1, a 100 px row starts 50 px along the scroll. A negative direction flips
        // both the tilt and the offset.
        view.setTranslationY(view.getHeight() / 2f * direction);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.rotationX(0f).translationY(0f);
    }
}
