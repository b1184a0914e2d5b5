/*
 * Converts dp to pixels and finds a view's offset by adding getTop or getLeft up its parent chain.
 */
package com.Alnolio.wepost.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class ViewLayoutUtils {
    public static int dpToPx(float dp, Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
        return px;
    }

    public static int getAbsoluteTop(View v){
        int top = 0;
        // Recursion stops at the view whose id is android.R.id.content, and that view's own offset
        // is included, so the result is measured from the content frame's parent.
        if (v.getId() == android.R.id.content)
            top = v.getTop();
        else
            top = v.getTop() + getAbsoluteTop((View)v.getParent());
        return top;
    }
    public static int getAbsoluteLeft(View v){
        int top = 0;
        if (v.getId() == android.R.id.content)
            top = v.getLeft();
        else
            top = v.getLeft() + getAbsoluteLeft((View)v.getParent());
        return top;
    }
}
