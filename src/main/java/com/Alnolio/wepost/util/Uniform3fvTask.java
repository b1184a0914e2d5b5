/*
 * Runnable that, when run on the GL thread, sets one vec3 uniform at the stored location from
 * values.
 */
package com.Alnolio.wepost.util;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

class Uniform3fvTask implements Runnable {
	private final int location;
	private final float[] values;
    final GPUImageFilter owner;

	Uniform3fvTask(GPUImageFilter glProgram, int location, float[] values) {
        this.owner = glProgram; 
		this.location = location;
		this.values = values;
	}

    @Override
    public void run() {
        // Count 1 reads the first three floats of values.
        GLES20.glUniform3fv(this.location, 1, FloatBuffer.wrap(this.values));
    }
}
