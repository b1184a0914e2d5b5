/*
 * Posted with a delay to reattach a click listener to its view; running it replaces whatever
 * listener the view has by then.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * 延时恢复视图的点击监听
 */
class RestoreClickListener2 implements Runnable {
    private final View view;
    private final View.OnClickListener listener;

    RestoreClickListener2(View view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
