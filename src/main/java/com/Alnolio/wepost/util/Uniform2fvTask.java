/*
 * Runnable that, when run on the GL thread, sets a vec2 uniform at the stored location to the
 * point's x and y.
 */
package com.Alnolio.wepost.util;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

class Uniform2fvTask implements Runnable {
	private final PointF point;
	private final int location;
    final GPUImageFilter owner;

	Uniform2fvTask(GPUImageFilter glProgram, PointF point, int location) {
        this.owner = glProgram;
		this.point = point;
		this.location = location;
	}

    @Override
    public void run() {
        // Coordinates are read when run executes, not at construction.
        float[] posArray = {point.x, point.y};
        GLES20.glUniform2fv(location, 1, posArray, 0);
    }
}
