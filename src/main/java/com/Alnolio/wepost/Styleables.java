package com.Alnolio.wepost;

/**
 * Attribute sets read with obtainStyledAttributes by the app's own views.
 */
public final class Styleables {

    private Styleables() {
    }

    /**
     * Attributes of JazzyListView and JazzyGridView.
     */
    public static final class JazzyStyleables {

        private JazzyStyleables() {
        }

        /**
         * Index 0 the effect number, 1 only animate new items, 2 only animate while flinging,
         * 3 animate each child of a row, 4 maximum speed in rows per second.
         */
        public static final int[] jazzyAttrs = {
                R.attr.jazzy_effect,
                R.attr.jazzy_only_animate_new_items,
                R.attr.jazzy_only_animate_fling,
                R.attr.jazzy_animate_children,
                R.attr.jazzy_max_velocity,
        };
    }
}
