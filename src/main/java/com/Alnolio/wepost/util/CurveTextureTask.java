/*
 * Builds the tone-curve lookup texture for a GPUImageToneCurveFilter on the GL thread. It reads
 * the owner's four 256-entry curves of offsets and uploads one RGBA texel per input level to the
 * owner's first texture, bound on texture unit 3.
 */
package com.Alnolio.wepost.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

class CurveTextureTask  implements Runnable {
    final GPUImageToneCurveFilter owner;

    CurveTextureTask(GPUImageToneCurveFilter mToneCurve) {
        this.owner = mToneCurve;
    }

    @Override
    public void run() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.owner.textureIds[0]);
        // If any curve holds fewer than 256 entries, nothing is uploaded and the texture keeps
        // whatever it held before.
        if ((this.owner.blueCurve.size() >= 256) && (this.owner.greenCurve.size() >= 256) && (this.owner.redCurve.size() >= 256) && (this.owner.masterCurve.size() >= 256))
        {
            // 256x1 RGBA lookup texture: per-channel offset plus master offset, clamped to 0..255
            byte[] arrayOfByte = new byte[1024]; 
            for (int i = 0;i< 256; i++)
            {
                float f1 = i + this.owner.redCurve.get(i);
                // Example: i = 100, red offset 10, master offset -5 gives 105; a sum of 300 would
                // clamp to 255.
                float f2 = Math.min(Math.max(f1 + this.owner.masterCurve.get(i), 0.0F), 255.0F);
                arrayOfByte[(i * 4)] = (byte)((int)f2 & 0xFF);
                float f3 = i + this.owner.greenCurve.get(i);
                float f4 = Math.min(Math.max(f3 + this.owner.masterCurve.get(i), 0.0F), 255.0F);
                arrayOfByte[(1 + i * 4)] = (byte)((int)f4 & 0xFF);
                float f5 = i + this.owner.blueCurve.get(i);
                float f6 = Math.min(Math.max(f5 + this.owner.masterCurve.get(i), 0.0F), 255.0F);
                arrayOfByte[(2 + i * 4)] = (byte)((int)f6 & 0xFF);
                // Alpha is always -1, that is 0xFF, so every texel is fully opaque.
                arrayOfByte[(3 + i * 4)] = -1;
            }
            // 1024 bytes is 256 texels of 4 bytes each, matching the 256x1 RGBA size given here.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(arrayOfByte));
        }
    }
}
