package com.Alnolio.wepost.ui.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.Alnolio.wepost.ui.jazzylistview.ItemAnimator;

/**
 * Reverse fly effect: a row flies in from twice its height against the scroll, tilted by 45 degrees the other way.
 */
public class Effect7 implements ItemAnimator {

    @Override
    public void animateView(View view, int position, int direction) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        // The signs are the reverse of Effect6. With direction 1, a 100 px row starts 200 px back
        // and tilted +45 degrees.
        view.setRotationX(45f * direction);
        view.setTranslationY(-view.getHeight() * 2f * direction);
    }

    @Override
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator) {
        animator.rotationX(0f).translationY(0f);
    }
}
