package com.Alnolio.wepost.Sound;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The 16-bit mono PCM WAV files AudioRecorder keeps its recordings in.
 */
final class WavFile {

	private WavFile() {
	}

	/** The 44-byte RIFF header of a 16-bit mono clip of the given number of samples. */
	static byte[] header(long samples, int sampleRate) {
		// Each sample takes two bytes.
		long dataSize = samples * 2;
		byte[] h = new byte[44];
		putText(h, 0, "RIFF");
		// The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
		putInt(h, 4, (int) (36 + dataSize));
		putText(h, 8, "WAVE");
		putText(h, 12, "fmt ");
		putInt(h, 16, 16);
		putShort(h, 20, 1); // PCM
		putShort(h, 22, 1); // mono
		putInt(h, 24, sampleRate);
		// The byte rate is sampleRate times the 2-byte block.
		putInt(h, 28, sampleRate * 2);
		putShort(h, 32, 2);
		putShort(h, 34, 16);
		putText(h, 36, "data");
		putInt(h, 40, (int) dataSize);
		return h;
	}

	/** The samples of a 16-bit PCM WAV file, or null when it is missing or not such a file. */
	static short[] read(File file) {
		// A file below 12 bytes cannot hold the RIFF and WAVE tags.
		if (!file.exists() || file.length() < 12) {
			return null;
		}
		// The whole file is read into memory.
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int offset = 0;
			while (offset < bytes.length) {
				int n = in.read(bytes, offset, bytes.length - offset);
				if (n < 0) {
					break;
				}
				offset += n;
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// read already
				}
			}
		}
		if (!"RIFF".equals(text(bytes, 0)) || !"WAVE".equals(text(bytes, 8))) {
			return null;
		}
		// Walk the chunks to "data"; its size may be unset when the recording was cut short.
		int pos = 12;
		while (pos + 8 <= bytes.length) {
			String id = text(bytes, pos);
			int size = getInt(bytes, pos + 4);
			pos += 8;
			if ("data".equals(id)) {
				int available = bytes.length - pos;
				// A size of 0, a negative size (above 2^31 when read unsigned) or one past the end
				// of the file means the rest of the file is taken.
				int length = (size <= 0 || size > available) ? available : size;
				short[] samples = new short[length / 2];
				for (int i = 0; i < samples.length; i++) {
					// Samples are little-endian. The high byte keeps its sign, which gives the
					// sample its sign.
					samples[i] = (short) ((bytes[pos + i * 2] & 0xff)
							| (bytes[pos + i * 2 + 1] << 8));
				}
				return samples;
			}
			// A negative chunk size cannot be skipped over.
			if (size < 0) {
				return null;
			}
			// Chunks of odd size carry one pad byte.
			pos += size + (size & 1);
		}
		return null;
	}

	private static void putText(byte[] b, int at, String text) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) text.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int value) {
		b[at] = (byte) value;
		b[at + 1] = (byte) (value >> 8);
		b[at + 2] = (byte) (value >> 16);
		b[at + 3] = (byte) (value >> 24);
	}

	private static void putShort(byte[] b, int at, int value) {
		b[at] = (byte) value;
		b[at + 1] = (byte) (value >> 8);
	}

	private static String text(byte[] b, int at) {
		if (at + 4 > b.length) {
			// Past the end, a string is returned that matches no tag.
			return "";
		}
		char[] c = new char[4];
		for (int i = 0; i < 4; i++) {
			c[i] = (char) (b[at + i] & 0xff);
		}
		return new String(c);
	}

	private static int getInt(byte[] b, int at) {
		return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8) | ((b[at + 2] & 0xff) << 16)
				| ((b[at + 3] & 0xff) << 24);
	}
}
