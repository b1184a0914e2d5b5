/*
 * Acts as the scroll listener of a list or grid and animates items that come into view while the
 * user drags or flings. onScrollStateChanged records whether a touch scroll or a fling is under
 * way. onScroll compares the new visible range with the last one, animates the rows newly exposed
 * at the top or bottom, then forwards the event to any outside listener. The chosen ItemAnimator
 * receives each view along with a fresh 800 ms animator. Options can limit animation to positions
 * not seen before, to flings only, or to scroll speeds at or below a threshold.
 */
package com.Alnolio.wepost.ui.jazzylistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;

import com.Alnolio.wepost.Styleables;
import com.Alnolio.wepost.ui.jazzylistview.effects.DefaultEffect;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect10;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect11;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect12;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect13;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect14;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect2;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect3;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect4;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect5;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect6;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect7;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect8;
import com.Alnolio.wepost.ui.jazzylistview.effects.Effect9;
import com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect;

import java.util.HashSet;

/**
 * 列表条目滚动时的动画过渡效果
 */
public class JazzyHelper implements AbsListView.OnScrollListener {
    /**
     * The default value of the effect setting.
     * 默认的效果
     */
    public static final int DEFAULT_EFFECT = 0;
    /**
     * The #1 available effect setting.
     */
    public static final int EFFECT_1 = 1;
    /**
     * The #2 available effect setting.
     */
    public static final int EFFECT_2 = 2;
    /**
     * The #3 available effect setting.
     */
    public static final int EFFECT_3 = 3;
    /**
     * The #4 available effect setting.
     */
    public static final int EFFECT_4 = 4;
    /**
     * The #5 available effect setting.
     */
    public static final int EFFECT_5 = 5;
    /**
     * The #6 available effect setting.
     */
    public static final int EFFECT_6 = 6;
    /**
     * The #7 available effect setting.
     */
    public static final int EFFECT_7 = 7;
    /**
     * The #8 available effect setting.
     */
    public static final int EFFECT_8 = 8;
    /**
     * The #9 available effect setting.
     */
    public static final int EFFECT_9 = 9;
    /**
     * The #10 available effect setting.
     */
    public static final int EFFECT_10 = 10;
    /**
     * The #11 available effect setting.
     */
    public static final int EFFECT_11 = 11;
    /**
     * The #12 available effect setting.
     */
    public static final int EFFECT_12 = 12;
    /**
     * The #13 available effect setting.
     */
    public static final int EFFECT_13 = 13;
    /**
     * The #14 available effect setting.
     */
    public static final int EFFECT_14 = 14;

    /**
     * The time in milliseconds that the animation
     * will take to complete.
     */
    public static final int ANIMATION_DURATION = 800;

    /**
     * The max alpha value.
     */
    public static final int MAX_ALPHA = 255;

    public static final int MIN_ALPHA = 0;
    public static final int DEFAULT_MAX_SPEED = 0;

    private AbsListView.OnScrollListener scrollListener;
    private ItemAnimator effect = null;                    //得到动画效果
    private boolean touchScrolling = false;
    private boolean onlyAnimateNewItems;
    private boolean onlyWhenFlinging;
    private boolean flinging;
    /**
     * A value of -1 means no range has been seen yet. Both values must be set before scroll
     * animation can start.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;
    private boolean animateChildren;
    /**
     * Together with lastTime, records the first visible item and the clock time at the last speed
     * measurement.
     */
    private int lastPosition = 0;
    private long lastTime = 0;
    /**
     * Measured in items per second. A speedThreshold of 0 or less turns the speed limit off.
     */
    private double scrollSpeed = 0;
    private int speedThreshold = 0;

    /**
     * Positions already animated, or shown in the first fill. Checked only when
     * onlyAnimateNewItems is on.
     */
    private final HashSet<Integer> animatedPositions = new HashSet<>();

    /**
     * Default constructor.
     *
     * @param context The context to retrieve resources from.
     * @param attrs   An AttributeSet instance with the requested attributes.
     */
    public JazzyHelper(Context context, AttributeSet attrs) {
        int effect;
        int maxSpeed;
        // Attribute indices follow the order of Styleables.JazzyStyleables.jazzyAttrs: 0 is the
        // effect, 1 only-new-items, 2 only-when-flinging, 3 animate-children and 4 max speed. The
        // array is recycled once it has been read.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.JazzyStyleables.jazzyAttrs);
            effect = typedArray.getInteger(0, DEFAULT_EFFECT);
            maxSpeed = typedArray.getInteger(4, 0);
            onlyAnimateNewItems = typedArray.getBoolean(1, false);
            onlyWhenFlinging = typedArray.getBoolean(2, false);
            animateChildren = typedArray.getBoolean(3, false);
            typedArray.recycle();
        } else {
            // Without attributes the effect is 8, and the three boolean options stay false.
            effect = EFFECT_8;
            maxSpeed = 0;
        }
        setTransitionEffect(effect);
        setMaxSpeed(maxSpeed);
    }

    public JazzyHelper() {
        this(null, null);
    }

    public void setScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The range is updated before forwarding, so an outside listener hears of the event after
        // any animations it triggered have started.
        updateVisibleRange((ViewGroup) view, firstVisibleItem, visibleItemCount, totalItemCount);
        notifyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Updates the visible range and animates items that scrolled into view.
     *
     * @param viewGroup        the view group
     * @param firstVisibleItem the first visible item
     * @param visibleItemCount the visible item count
     * @param totalItemCount   the total item count
     */
    public final void updateVisibleRange(ViewGroup viewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // prevent against first time call
        // prevent against case where we were fling-scrolling upwards and now should
        // naturally fill the items so shouldn't animate
        boolean viewsAlreadyFilled = (firstVisible != -1) && (lastVisible != -1);

        // Index of the last visible item. For example, first 6 with 6 visible gives 6 + 6 - 1 =
        // 11.
        int currentLastVisible = firstVisibleItem + visibleItemCount - 1;

        // Animates only during a touch scroll or the fling that follows it, and only once there is
        // an earlier range to compare with.
        if (touchScrolling && viewsAlreadyFilled) {
            updateScrollSpeed(firstVisibleItem, totalItemCount);
            // scrolling up
            for (int i = 0; i + firstVisibleItem < this.firstVisible; i++) {
                // Rows above the old first position are new. For example, with an old range of
                // 5–10 and a new first of 3, child 0 is animated as position 3 and child 1 as
                // position 4, both with direction -1.
                animateItem(viewGroup.getChildAt(i), firstVisibleItem + i, -1);
            }
            // scrolling down
            for (int i = 0; currentLastVisible - i > lastVisible; i++) {
                // Rows past the old last position are new. For example, with an old last of 10 and
                // a new range of 6–11, child 11 - 6 - 0 = 5 is animated as position 11 with
                // direction 1. Child indices are offsets from firstVisibleItem.
                animateItem(viewGroup.getChildAt(currentLastVisible - firstVisibleItem - i),
                        currentLastVisible - i, 1);
            }
        } else if (!viewsAlreadyFilled) {
            // Nothing is animated on the first fill. Instead, positions from firstVisibleItem up
            // to visibleItemCount - 1 are added to animatedPositions. For example, first 0 with 7
            // visible adds positions 0 through 6.
            for (int start = firstVisibleItem; start < visibleItemCount; start++) {
                animatedPositions.add(start);
            }
        }
        // Saved on every call, so the next call compares against this range even when nothing was
        // animated.
        this.firstVisible = firstVisibleItem;
        this.lastVisible = currentLastVisible;
    }

    private void updateScrollSpeed(int firstVisibleItem, int totalItemCount) {
        // Measures speed only when a threshold is set and the first visible item has moved since
        // the last measurement.
        if (speedThreshold > 0 && lastPosition != firstVisibleItem) {
            long currentTime = System.currentTimeMillis();
            long timeToScrollOneElement = currentTime - lastTime;
            if (timeToScrollOneElement < 1) {
                double newSpeed = (1.0 / timeToScrollOneElement) * 1E3;
                if (newSpeed < scrollSpeed * 0.9f) {
                    scrollSpeed *= 0.90f;
                } else if (newSpeed > scrollSpeed * 1.1f) {
                    scrollSpeed *= 1.10f;
                } else {
                    scrollSpeed = newSpeed;
                }
            } else {
                // Counts the move as one item per elapsed time, in items per second. For example,
                // 50 ms gives 1000 / 50 = 20.
                scrollSpeed = (1.0 / timeToScrollOneElement) * 1E3;
            }
            lastPosition = firstVisibleItem;
            lastTime = currentTime;
        }
    }

    private void animateItem(View view, int position, int direction) {
        // All four conditions must hold: a touch scroll is in progress; the position has not been
        // animated yet, when onlyAnimateNewItems is on; a fling is under way, when
        // onlyWhenFlinging is on; and the speed is at or below the threshold, when one is set. For
        // example, a threshold of 15 with a speed of 20 skips the animation.
        if (touchScrolling
                && (!onlyAnimateNewItems || !animatedPositions.contains(position))
                && (!onlyWhenFlinging || flinging)
                && (speedThreshold <= 0 || !(speedThreshold < scrollSpeed))) {
            if (animateChildren) {
                // With animateChildren on, the row must be a ViewGroup. Each of its direct
                // children is animated separately using the row's position.
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View v = vg.getChildAt(i);
                    animateView(v, position, direction);
                }
            } else {
                animateView(view, position, direction);
            }
            // Recorded even when onlyAnimateNewItems is off, so turning that option on later skips
            // rows already seen.
            animatedPositions.add(position);
        }
    }

    /**
     * ViewPropertyAnimator是在Android 3.1(API Level 12)被引入的,
     * 这里绕过了lint的检查。
     */
    @SuppressLint("NewApi")
    private void animateView(View view, int position, int direction) {
        // Skips null views, which getChildAt returns for an index outside its children.
        if (view != null && null != view.animate()) {
            // One animator per view carries the 800 ms duration and the ease-in-out interpolator.
            // The effect receives the view first and then the animator, with the direction clamped
            // to 1 or -1, and start then runs it.
            ViewPropertyAnimator animator = view.animate().setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateDecelerateInterpolator());
            effect.animateView(view, position, direction > 0 ? 1 : -1);
            effect.animateViewWithAnimator(view, position, direction > 0 ? 1 : -1, animator);
            animator.start();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling leaves touchScrolling as the earlier touch scroll set it, so rows exposed during
        // the fling still animate. Idle clears both flags.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                flinging = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                touchScrolling = false;
                flinging = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                touchScrolling = true;
                flinging = false;
                break;
        }
        // The outside listener is told only after the flags have changed.
        notifyScrollStateChanged(view, scrollState);
    }

    public void setTransitionEffect(int transitionEffect) {
        // Values 2–14 map to the effect class with the same number, 1 maps to JazzyEffect and 0 to
        // DefaultEffect. Any other value leaves the current effect unchanged.
        switch (transitionEffect) {
            case EFFECT_1:
                setCustomEffect(new JazzyEffect());
                break;
            case EFFECT_2:
                setCustomEffect(new Effect2());
                break;
            case EFFECT_3:
                setCustomEffect(new Effect3());
                break;
            case EFFECT_4:
                setCustomEffect(new Effect4());
                break;
            case EFFECT_5:
                setCustomEffect(new Effect5());
                break;
            case EFFECT_6:
                setCustomEffect(new Effect6());
                break;
            case EFFECT_7:
                setCustomEffect(new Effect7());
                break;
            case EFFECT_8:
                setCustomEffect(new Effect8());
                break;
            case EFFECT_9:
                setCustomEffect(new Effect9());
                break;
            case EFFECT_10:
                setCustomEffect(new Effect10());
                break;
            case EFFECT_11:
                setCustomEffect(new Effect11());
                break;
            case EFFECT_12:
                setCustomEffect(new Effect12());
                break;
            case EFFECT_13:
                setCustomEffect(new Effect13());
                break;
            case EFFECT_14:
                setCustomEffect(new Effect14());
                break;
            case DEFAULT_EFFECT:
                setCustomEffect(new DefaultEffect());
            default:
                break;
        }
    }

    /**
     * Sets custom effect.
     *
     * @param itemAnimator the item animator
     */
    public void setCustomEffect(ItemAnimator itemAnimator) {
        // Replaces the animator that animateView calls. It must be non-null before any item is
        // animated.
        effect = itemAnimator;
    }

    /**
     * Sets only animate new items.
     *
     * @param onlyAnimateNewItems the only animate new items
     */
    public void setOnlyAnimateNewItems(boolean onlyAnimateNewItems) {
        this.onlyAnimateNewItems = onlyAnimateNewItems;
    }

    /**
     * Sets only when flinging.
     *
     * @param onlyWhenFlinging the only when flinging
     */
    public void setOnlyWhenFlinging(boolean onlyWhenFlinging) {
        this.onlyWhenFlinging = onlyWhenFlinging;
    }

    /**
     * Sets max speed.
     *
     * @param maxSpeed the max speed
     */
    public void setMaxSpeed(int maxSpeed) {
        // In items per second. A value of 0 or less turns the speed limit off and also stops speed
        // measurement.
        this.speedThreshold = maxSpeed;
    }

    /**
     * Sets animate children.
     *
     * @param animateChildren the animate children
     */
    public void setAnimateChildren(boolean animateChildren) {
        this.animateChildren = animateChildren;
    }

    /**
     * Sets touch scrolling.
     *
     * @param touchScrolling the touch scrolling
     */
    public void setTouchScrolling(boolean touchScrolling) {
        // Lets a caller set the flag that onScrollStateChanged normally sets, as setFlinging does
        // for the fling flag.
        this.touchScrolling = touchScrolling;
    }

    /**
     * Sets flinging.
     *
     * @param flinging the flinging
     */
    public void setFlinging(boolean flinging) {
        this.flinging = flinging;
    }


    /**
     * Forwarding is skipped when no outside listener has been set.
     */
    private void notifyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void notifyScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
