/*
 * A GridView that animates each cell as it scrolls into view. All of this work is delegated to a
 * JazzyHelper installed as the grid's own scroll listener.
 */
package com.Alnolio.wepost.ui.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class JazzyGridView extends GridView {
    private final JazzyHelper helper;

    /**
     * With no attributes, the helper uses effect 8, no speed limit and all three boolean options
     * off.
     */
    public JazzyGridView(Context context) {
        super(context);
        helper = createHelper(context, null);
    }

    public JazzyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = createHelper(context, attrs);
    }

    public JazzyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = createHelper(context, attrs);
    }

    /**
     * Installs the helper through super.setOnScrollListener, because the overridden setter below
     * would store the helper as its own forwarding target.
     */
    private JazzyHelper createHelper(Context context, AttributeSet attrs) {
        JazzyHelper helper = new JazzyHelper(context, attrs);
        super.setOnScrollListener(helper);
        return helper;
    }

    /**
     * Outside listeners are stored in the helper and receive each event after it has animated, so
     * callers cannot replace the helper. Making the method final stops subclasses from undoing
     * this.
     */
    @Override
    public final void setOnScrollListener(AbsListView.OnScrollListener l) {
        helper.setScrollListener(l);
    }

    public void setTransitionEffect(int transitionEffect) {
        helper.setTransitionEffect(transitionEffect);
    }

    public void setCustomEffect(ItemAnimator itemAnimator) {
        helper.setCustomEffect(itemAnimator);
    }

    public void setOnlyAnimateNewItems(boolean onlyAnimateNewItems) {
        helper.setOnlyAnimateNewItems(onlyAnimateNewItems);
    }
}
