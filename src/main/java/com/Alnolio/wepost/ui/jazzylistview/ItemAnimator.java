package com.Alnolio.wepost.ui.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * The interface Item animator.
 */
public interface ItemAnimator {
    /**
     * 得到动画效果
     * Animate view.
     *
     * @param view      the view
     * @param position  the position
     * @param direction the direction
     */
    public void animateView(View view, int position, int direction);

    /**
     * 添加动画效果
     * Animate view with animator.
     *
     * @param view      the view
     * @param position  the position
     * @param direction the direction
     * @param animator  the animator
     */
    public void animateViewWithAnimator(View view, int position, int direction, ViewPropertyAnimator animator);
}
