package com.Alnolio.wepost.Sound;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records a voice clip with a voice effect. While the button is held the microphone is written
 * as 8 kHz 16-bit mono PCM into dir + fileName (a ".wav" name); when the recording stops, the
 * clip gets its effect (a pitch shift in semitones and a tempo change in percent, as the effect
 * buttons and sliders give them) and is encoded as AMR-NB into the same name with ".amr" in
 * place of ".wav", the file the screens send. The handler then gets message 0.
 * changeVoice renders the kept recording again with other settings into another name.
 */
public class AudioRecorder {

	/**
	 * 8 kHz is the AMR-NB rate; the capture, the WAV header and the encoder all use it.
	 */
	static final int SAMPLE_RATE = 8000;
	/**
	 * 12.2 kbit/s, the highest AMR-NB mode.
	 */
	private static final int AMR_BIT_RATE = 12200;
	/**
	 * Magic at the start of a single-channel AMR-NB file, before the first frame.
	 */
	private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };
	/**
	 * A zeroed header of this size is written first and overwritten once the sample count is
	 * known.
	 */
	private static final int WAV_HEADER_SIZE = 44;
	/**
	 * 10 ms per wait; 300 idle rounds make about 3 s.
	 */
	private static final long CODEC_TIMEOUT_US = 10000;

	/** Effects are rendered one after another, off the UI thread. */
	private static final ExecutorService converter = Executors.newSingleThreadExecutor();

	private final Handler handler;
	private final String dir;
	private final String fileName;
	private final int pitch;
	private final float tempo;

	/**
	 * Volatile: stop() clears it on the caller's thread and the capture thread reads it.
	 */
	private volatile boolean recording = false;
	/**
	 * started and stopped are not locked; call start and stop from one thread.
	 */
	private boolean started = false;
	private boolean stopped = false;
	private Thread recordThread;

	/**
	 * @param handler gets message 0 once a recording (or a changed voice) is written
	 * @param dir folder of the clip, ending with "/"
	 * @param fileName name of the recording, ending with ".wav"
	 * @param pitch pitch shift in semitones (0 keeps the voice)
	 * @param tempo tempo change in percent (0 keeps the speed, -50 half, 100 double)
	 */
	public AudioRecorder(Handler handler, String dir, String fileName, int pitch, float tempo) {
		this.handler = handler;
		this.dir = dir;
		this.fileName = fileName;
		this.pitch = pitch;
		this.tempo = tempo;
	}

	/** Starts recording; a recorder records once. */
	public void start() {
		// A second start does nothing, even after stop.
		if (started) {
			return;
		}
		started = true;
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		AudioRecord record = openMicrophone();
		// recording stays false, so a later stop sends the message itself.
		if (record == null) {
			return;
		}
		recording = true;
		recordThread = new Thread(new CaptureTask(record), "AudioRecorder");
		recordThread.start();
	}

	/**
	 * Ends the recording; the clip is then rendered and the handler told. Further calls do
	 * nothing.
	 */
	public void stop() {
		if (!started || stopped) {
			return;
		}
		stopped = true;
		if (recording) {
			// The capture thread sees this, finishes the file, renders and sends the message.
			recording = false;
		} else {
			// The microphone could not be opened: there is no clip, but the screen still learns
			// that the recording is over.
			notifyDone();
		}
	}

	public void stopRecording() {
		stop();
	}

	public void pauseRecording() {
		stop();
	}

	/**
	 * Renders the recording again with pitch (semitones) and tempo (percent) into
	 * dir + targetName (".wav" becoming ".amr"), then tells the handler.
	 */
	public void changeVoice(final String targetName, final int pitch, final float tempo) {
		converter.execute(new Runnable() {
			@Override
			public void run() {
				Thread capture = recordThread;
				if (capture != null) {
					try {
						// Waits for the whole capture task, its own render included, so the WAV is
						// complete; until stop is called this waits.
						capture.join();
					} catch (InterruptedException e) {
						// Interrupted: nothing is rendered and no message is sent.
						return;
					}
				}
				render(pitch, tempo, dir + amrName(targetName));
				notifyDone();
			}
		});
	}

	public void applyVoiceEffect(String targetName, int pitch, float tempo) {
		changeVoice(targetName, pitch, tempo);
	}

	public void applyEffect(String targetName, int pitch, float tempo) {
		changeVoice(targetName, pitch, tempo);
	}

	private String amrName(String name) {
		// "a.wav" becomes "a.amr"; "a" becomes "a.amr" and "a.mp3" becomes "a.mp3.amr".
		return name.endsWith(".wav") ? name.substring(0, name.length() - 4) + ".amr"
				: name + ".amr";
	}

	private void notifyDone() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	private AudioRecord openMicrophone() {
		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// 8000 / 5 * 2 = 3200 bytes, 200 ms of 16-bit mono; a larger system minimum wins.
		int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 5 * 2);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			// The constructor can return an unusable recorder (e.g. microphone busy); it must
			// still be released.
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				return null;
			}
			// Throws IllegalStateException when the recorder cannot start; the catch releases it.
			record.startRecording();
			return record;
		} catch (RuntimeException e) {
			// No permission or no microphone.
			if (record != null) {
				record.release();
			}
			return null;
		}
	}

	/** Writes the microphone into the WAV file until stop, then renders the clip. */
	private class CaptureTask implements Runnable {
		private final AudioRecord record;

		CaptureTask(AudioRecord record) {
			this.record = record;
		}

		@Override
		public void run() {
			File wavFile = new File(dir + fileName);
			long samples = 0;
			RandomAccessFile out = null;
			try {
				out = new RandomAccessFile(wavFile, "rw");
				// Truncates an older clip of the same name.
				out.setLength(0);
				out.write(new byte[WAV_HEADER_SIZE]);
				// 800 samples, 100 ms per read; bytes holds them as 1600 bytes.
				short[] buffer = new short[SAMPLE_RATE / 10];
				byte[] bytes = new byte[buffer.length * 2];
				long startNanos = System.nanoTime();
				while (recording) {
					int read = record.read(buffer, 0, buffer.length);
					// Negative values are error codes; capture ends and the file keeps what was
					// written.
					if (read < 0) {
						break;
					}
					if (read == 0) {
						Thread.sleep(10);
						continue;
					}
					for (int i = 0; i < read; i++) {
						// Low byte first, as WAV stores 16-bit samples.
						bytes[i * 2] = (byte) buffer[i];
						bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
					}
					out.write(bytes, 0, read * 2);
					samples += read;
					// Never run ahead of the clock, even with a source that answers at once.
					long due = (System.nanoTime() - startNanos) * SAMPLE_RATE / 1000000000L;
					if (samples > due + SAMPLE_RATE / 10) {
						Thread.sleep((samples - due) * 1000 / SAMPLE_RATE);
					}
				}
				out.seek(0);
				out.write(WavFile.header(samples, SAMPLE_RATE));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				// stop below as well
			} finally {
				try {
					// stop throws when the recorder is not recording.
					record.stop();
				} catch (IllegalStateException e) {
					// already stopped
				}
				record.release();
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs after the microphone is released, even when writing failed.
			render(pitch, tempo, dir + amrName(fileName));
			notifyDone();
		}
	}

	/** Reads the kept recording, applies the effect and writes the AMR file. */
	private boolean render(int pitch, float tempo, String amrPath) {
		// Always reads the original recording, so each changeVoice starts from the unchanged
		// voice, not an earlier effect.
		short[] pcm = WavFile.read(new File(dir + fileName));
		if (pcm == null) {
			return false;
		}
		short[] voice = VoiceEffect.apply(pcm, SAMPLE_RATE, pitch, tempo);
		File target = new File(amrPath);
		// Encoding goes to ".part" first, so a failed encode leaves any existing target as it was.
		File temp = new File(amrPath + ".part");
		if (target.getParentFile() != null && !target.getParentFile().exists()) {
			target.getParentFile().mkdirs();
		}
		// Short-circuit order: the old target is deleted only after a successful encode.
		if (encodeAmr(voice, temp) && (!target.exists() || target.delete())
				&& temp.renameTo(target)) {
			return true;
		}
		temp.delete();
		return false;
	}

	/** Encodes 8 kHz mono PCM as an AMR-NB file ("#!AMR\n" and the 20 ms frames). */
	private boolean encodeAmr(short[] pcm, File file) {
		MediaCodec codec = null;
		OutputStream out = null;
		try {
			MediaFormat format = MediaFormat.createAudioFormat(
					MediaFormat.MIMETYPE_AUDIO_AMR_NB, SAMPLE_RATE, 1);
			format.setInteger(MediaFormat.KEY_BIT_RATE, AMR_BIT_RATE);
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			out = new FileOutputStream(file);
			out.write(AMR_HEADER);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int position = 0;
			boolean inputDone = false;
			int idleRounds = 0;
			while (true) {
				if (!inputDone) {
					int inIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
					if (inIndex >= 0) {
						ByteBuffer input = codec.getInputBuffer(inIndex);
						input.clear();
						// The codec takes 16-bit PCM low byte first; the order is set again on
						// each buffer.
						input.order(ByteOrder.LITTLE_ENDIAN);
						// Counted in samples: two bytes each.
						int count = Math.min(input.remaining() / 2, pcm.length - position);
						// Position 8000 gives 1,000,000 µs.
						long timeUs = position * 1000000L / SAMPLE_RATE;
						// Empty input sends end-of-stream at once; the file then holds only the
						// header.
						if (count <= 0) {
							codec.queueInputBuffer(inIndex, 0, 0, timeUs,
									MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							for (int i = 0; i < count; i++) {
								input.putShort(pcm[position + i]);
							}
							codec.queueInputBuffer(inIndex, 0, count * 2, timeUs, 0);
							position += count;
						}
					}
				}
				int outIndex = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
				if (outIndex >= 0) {
					idleRounds = 0;
					// Config buffers are not audio frames and must not follow the header.
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
						ByteBuffer output = codec.getOutputBuffer(outIndex);
						byte[] frame = new byte[info.size];
						output.position(info.offset);
						output.get(frame, 0, info.size);
						out.write(frame);
					}
					codec.releaseOutputBuffer(outIndex, false);
					// The loop ends only when the end-of-stream buffer comes out.
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}
				} else if (inputDone && ++idleRounds > 300) {
					// The encoder stopped answering (about 3 s): give up on this clip.
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (RuntimeException e) {
			// No AMR encoder on this system, or the codec failed.
			e.printStackTrace();
			return false;
		} finally {
			if (codec != null) {
				try {
					// stop throws when the codec never started; release still runs.
					codec.stop();
				} catch (RuntimeException e) {
					// not started
				}
				codec.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
