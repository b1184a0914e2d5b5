package com.Alnolio.wepost.Sound;

/**
 * The voice effects of the recorder: a pitch shift in semitones and a tempo change in percent,
 * each independent of the other. The clip is first stretched in time with its pitch kept
 * (WSOLA: overlapping windows, each placed where it best continues the last), then resampled,
 * which moves the pitch and the length together.
 */
final class VoiceEffect {

	private VoiceEffect() {
	}

	/**
	 * @param semitones pitch shift, e.g. 8 higher, -8 lower
	 * @param tempoPercent tempo change, e.g. -50 half speed, 100 double speed
	 */
	static short[] apply(short[] pcm, int sampleRate, int semitones, float tempoPercent) {
		// Tempo percent becomes a speed factor: -50 gives 0.5 and 100 gives 2.0. Anything outside
		// 0.25 to 4 is held at those limits.
		double speed = clamp(1.0 + tempoPercent / 100.0, 0.25, 4.0);
		// Each 12 semitones doubles the ratio (12 gives 2.0, -12 gives 0.5). The clamp means
		// shifts beyond 24 semitones either way change nothing further.
		double ratio = clamp(Math.pow(2.0, semitones / 12.0), 0.25, 4.0);
		if (semitones == 0 && Math.abs(speed - 1.0) < 0.005) {
			// The input array itself is returned, not a copy.
			return pcm;
		}
		float[] x = new float[pcm.length];
		for (int i = 0; i < pcm.length; i++) {
			x[i] = pcm[i];
		}
		// Stretching by ratio / speed and then resampling by ratio gives the pitch ratio and a
		// length of 1 / speed.
		float[] stretched = stretch(x, sampleRate, ratio / speed);
		float[] y = Math.abs(ratio - 1.0) < 1e-6 ? stretched : resample(stretched, ratio);
		short[] out = new short[y.length];
		for (int i = 0; i < y.length; i++) {
			float v = y[i];
			// Values are clipped to the 16-bit range before rounding, so loud results saturate
			// instead of wrapping.
			out[i] = (short) (v > 32767f ? 32767 : (v < -32768f ? -32768 : Math.round(v)));
		}
		return out;
	}

	/** Changes the length by factor (output / input) keeping the pitch. */
	static float[] stretch(float[] x, int sampleRate, double factor) {
		if (Math.abs(factor - 1.0) < 1e-3 || x.length == 0) {
			return x;
		}
		// A window is 30 ms and the hop is half of it. At 44100 Hz that is frame 1323, hop 661 and
		// tolerance 330.
		int frame = sampleRate * 30 / 1000;
		int synthesisHop = frame / 2;
		// The read hop is the write hop divided by factor. With factor 2, windows are read 330.5
		// samples apart but written 661 apart, which doubles the length.
		double analysisHop = synthesisHop / factor;
		int tolerance = frame / 4;
		// A clip too short for one window plus the search range only gets its length changed, so
		// its pitch moves too.
		if (x.length < frame + 2 * tolerance) {
			return resampleLength(x, (int) Math.round(x.length * factor));
		}
		float[] window = new float[frame];
		for (int i = 0; i < frame; i++) {
			// This is a Hann window. At half-frame overlap the windows add up to about 1, so the
			// level is kept.
			window[i] = (float) (0.5 - 0.5 * Math.cos(2.0 * Math.PI * i / frame));
		}
		int outLength = (int) Math.round(x.length * factor);
		// The extra frame lets the last window be added in full before the result is cut to
		// outLength.
		float[] y = new float[outLength + frame];
		int previous = -1;
		int k = 0;
		int written = 0;
		while (true) {
			int nominal = (int) Math.round(k * analysisHop);
			int start;
			if (previous < 0) {
				start = nominal;
			} else {
				start = bestStart(x, previous + synthesisHop, nominal, tolerance, synthesisHop);
			}
			if (start < 0 || start + frame > x.length) {
				break;
			}
			int outPos = k * synthesisHop;
			if (outPos + frame > y.length) {
				break;
			}
			for (int i = 0; i < frame; i++) {
				y[outPos + i] += window[i] * x[start + i];
			}
			written = outPos + frame;
			previous = start;
			k++;
		}
		// The result may be shorter than outLength when the input ran out of whole windows first.
		int length = Math.min(outLength, written);
		float[] out = new float[length];
		System.arraycopy(y, 0, out, 0, length);
		return out;
	}

	/**
	 * The start within nominal +/- tolerance whose first length samples are most like the
	 * natural continuation of the previous window (starting at continuation).
	 */
	private static int bestStart(float[] x, int continuation, int nominal, int tolerance,
			int length) {
		int best = -1;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (int d = -tolerance; d <= tolerance; d++) {
			int candidate = nominal + d;
			if (candidate < 0 || candidate + length > x.length
					|| continuation + length > x.length) {
				continue;
			}
			double score = 0;
			for (int i = 0; i < length; i++) {
				score += x[continuation + i] * x[candidate + i];
			}
			if (score > bestScore) {
				bestScore = score;
				best = candidate;
			}
		}
		// When no candidate fits, nominal is returned. If it runs past the input, the caller's
		// loop ends.
		return best < 0 ? nominal : best;
	}

	/** Reads x at steps of ratio (linear interpolation): pitch and speed times ratio. */
	static float[] resample(float[] x, double ratio) {
		// With ratio 2, half as many samples are kept, read at every second position.
		return resampleLength(x, (int) Math.floor(x.length / ratio));
	}

	private static float[] resampleLength(float[] x, int length) {
		if (length <= 0 || x.length == 0) {
			return new float[0];
		}
		float[] y = new float[length];
		double step = (double) x.length / length;
		for (int j = 0; j < length; j++) {
			double pos = j * step;
			int i = (int) pos;
			double frac = pos - i;
			// The index is held to the last sample so the final positions do not read past the
			// end.
			float a = x[Math.min(i, x.length - 1)];
			float b = x[Math.min(i + 1, x.length - 1)];
			y[j] = (float) (a + (b - a) * frac);
		}
		return y;
	}

	private static double clamp(double v, double min, double max) {
		return v < min ? min : (v > max ? max : v);
	}
}
