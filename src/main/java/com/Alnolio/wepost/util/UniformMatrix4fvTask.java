/*
 * Runnable that, when run on the GL thread, loads one 4x4 matrix uniform at the stored location
 * from values.
 */
package com.Alnolio.wepost.util;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

class UniformMatrix4fvTask implements Runnable {
	private final int location;
	private final float[] values;
    final GPUImageFilter owner;

    UniformMatrix4fvTask(GPUImageFilter glProgram, int location, float[] values) {
        this.owner = glProgram;
		this.location = location;
		this.values = values;
	}

    @Override 
    public void run() {
        // Reads sixteen floats from offset 0 in column-major order; OpenGL ES 2.0 requires
        // transpose to be false.
        GLES20.glUniformMatrix4fv(this.location, 1, false, this.values, 0);
    }
}
