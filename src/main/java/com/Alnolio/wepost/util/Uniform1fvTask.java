/*
 * Runnable that, when run on the GL thread, sets a float-array uniform at the stored location to
 * all of values.
 */
package com.Alnolio.wepost.util;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

class Uniform1fvTask implements Runnable {
	private final float[] values;
	private final int location;
    final GPUImageFilter owner;

	Uniform1fvTask(GPUImageFilter glProgram, int location, float[] values) {
        this.owner = glProgram;
		this.location = location;
		this.values = values;
	}

    @Override
    public void run() {
        // The count is values.length, so an array uniform of n floats receives all n entries.
        GLES20.glUniform1fv(this.location, this.values.length, FloatBuffer.wrap(this.values));
    }
}
