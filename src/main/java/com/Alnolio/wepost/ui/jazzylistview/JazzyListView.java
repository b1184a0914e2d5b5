package com.Alnolio.wepost.ui.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.Alnolio.wepost.ui.view.XListView;

/**
 * 带条目滚动动画效果的XListView
 */
public class JazzyListView extends XListView {
    /**
     * An XListView wired the same way as JazzyGridView: the helper is the real scroll listener,
     * and a caller's listener is chained behind it.
     */
    private final JazzyHelper helper;

    /**
     * Default constructor.
     *
     * @param context The context to retrieve resources from.
     */
    public JazzyListView(Context context) {
        super(context);
        helper = createHelper(context, null);
    }

    /**
     * Default constructor.
     *
     * @param context The context to retrieve resources from.
     * @param attrs   An AttributeSet instance with the requested attributes.
     */
    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = createHelper(context, attrs);
    }

    /**
     * Default constructor.
     *
     * @param context  The context to retrieve resources from.
     * @param attrs    An AttributeSet instance with the requested attributes.
     * @param defStyle R.attr
     */
    public JazzyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = createHelper(context, attrs);
    }

    private JazzyHelper createHelper(Context context, AttributeSet attrs) {
        JazzyHelper helper = new JazzyHelper(context, attrs);
        // Goes to super because the override below only stores the listener in the helper, and the
        // helper field is still null at this point.
        super.setOnScrollListener(helper);
        return helper;
    }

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

    public void setOnlyWhenFlinging(boolean onlyWhenFlinging) {
        helper.setOnlyWhenFlinging(onlyWhenFlinging);
    }

    /**
     * Rows per second above which scrolling stops animating; 0 or less means no limit.
     */
    public void setMaxSpeed(int maxSpeed) {
        helper.setMaxSpeed(maxSpeed);
    }

    public void setAnimateChildren(boolean animateChildren) {
        helper.setAnimateChildren(animateChildren);
        // Clipping of the list's children is switched off while child animation is on and back on
        // when it is off.
        setClipChildren(!animateChildren);
    }
}
