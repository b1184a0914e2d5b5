/*
 * Touch listener that shows or hides the fragment's top button based on the vertical direction of
 * move events. It never consumes the event.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;

class ScrollVisibilityListener implements View.OnTouchListener {
    final HomePageFragment owner;
    private int lastY;

    ScrollVisibilityListener(HomePageFragment fragment) {
        owner = fragment;
        lastY = 0;
    }

    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Masking with 255 gives the masked action, and 2 is ACTION_MOVE.
        switch (motionEvent.getAction() & 255) {
            case 2:
                int moveY = (int) motionEvent.getY();
                // Example with lastY 100: a move to 115 shows a GONE (8) button, a move to 105
                // changes nothing, and a move to 95 hides a VISIBLE (0) button. lastY starts at 0,
                // so the first move below y 10 can show the button.
                if (moveY <= this.lastY + 10) {
                    if (moveY < this.lastY && owner.topButton.getVisibility() == 0) {
                        owner.topButton.setVisibility(View.GONE);
                    }
                } else if (owner.topButton.getVisibility() == 8) {
                    owner.topButton.setVisibility(View.VISIBLE);
                }
                this.lastY = moveY;
                break;
        }
        return false;
    }
}
