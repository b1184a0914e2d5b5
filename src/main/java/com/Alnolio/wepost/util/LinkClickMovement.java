/*
 * Movement method for TextViews that fires a link only on a quick tap. ACTION_DOWN over a
 * ClickableSpan selects the span's text and records the time. ACTION_UP over a span calls the
 * first span's onClick only if it comes within CLICK_INTERVAL milliseconds of that down. Touches
 * outside spans clear the selection and fall back to LinkMovementMethod.
 */
package com.Alnolio.wepost.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkClickMovement extends LinkMovementMethod {

    private static final long CLICK_INTERVAL = 500;

    private static LinkClickMovement instance;

    /**
     * Shared by every TextView that uses the singleton, since getSharedInstance returns the same
     * object after the first call.
     */
    private long lastClickTime;

    public static MovementMethod getMovementMethod() {
        return getSharedInstance();
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean consume = true;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are moved into the text layout's space by removing padding and
            // adding scroll, so they can be mapped to a character offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long time = System.currentTimeMillis();
                    // Example: a down at 1000 ms and an up at 1400 ms gives 400 < 500, so the link
                    // fires; an up at 1600 ms does not.
                    if (time - this.lastClickTime < CLICK_INTERVAL) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else {
                Selection.removeSelection(buffer);
                consume = super.onTouchEvent(widget, buffer, event);
            }
        } else
            consume = super.onTouchEvent(widget, buffer, event);
        return consume;
    }

    public static LinkClickMovement getSharedInstance() {
        if (instance == null) {
            instance = new LinkClickMovement();
        }
        return instance;
    }
}
