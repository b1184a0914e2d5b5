/*
 * Orders PointF objects by ascending x; y is never compared.
 */
package com.Alnolio.wepost.util;

import android.graphics.PointF;

import java.util.Comparator;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

class PointXComparator implements Comparator {
    final GPUImageToneCurveFilter owner;

    PointXComparator(GPUImageToneCurveFilter mToneCurve) {
        this.owner = mToneCurve;
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        return compareByX((PointF)paramObject1, (PointF)paramObject2);
    }

    /**
     * Example: x values 0.3 and 0.7 give -1, equal x gives 0; if either x is NaN both tests fail
     * and 0 is returned.
     */
    public int compareByX(PointF paramPointF1, PointF paramPointF2) {
        int i = 0;
        if (paramPointF1.x < paramPointF2.x) {
            i = -1;
        } else if (paramPointF1.x > paramPointF2.x) {
            i = 1;
        }
        return i;
    }
}
