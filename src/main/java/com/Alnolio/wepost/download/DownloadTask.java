package com.Alnolio.wepost.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file over HTTP into a local file, in up to threadCount parts at once (each part is
 * a Range request of its own). Every block written is reported to the handler as a Message with
 * what = 1, obj = "url@@localFile" and arg1 = the number of bytes, so a progress bar whose max is
 * the file size reaches its max exactly when the file is complete. The progress of each part is
 * kept in the app's store under the url, so a paused or cancelled download, or one that the next
 * screen starts again, goes on where it stopped; complete(url) forgets it once the file is done.
 */
public class DownloadTask {

	private static final String TAG = "DownloadTask";

	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	/** Prefix of the store key that keeps the parts of a download, followed by its url. */
	private static final String KEY_PREFIX = "download_parts_";
	private static final int BUFFER_SIZE = 8192;
	private static final int TIMEOUT = 20000;

	private final String url;
	private final String localFile;
	private final int threadCount;
	private final Handler handler;

	/**
	 * The state is volatile because isDownloading reads it without the lock.
	 */
	private volatile int state = INIT;
	/** Raised by every start, pause and cancel; a part stops once it no longer matches. */
	private volatile int generation;
	/** Size of the file in bytes, or -1 while the server has not told it. */
	private int fileSize = -1;
	/**
	 * The parts are set once under this lock, in prepare, and read elsewhere without prepareLock.
	 */
	private volatile List<Part> parts;
	private int runningParts;
	private final Object prepareLock = new Object();

	public DownloadTask(String url, String localFile, int threadCount, Context context, Handler handler) {
		this.url = url;
		this.localFile = localFile;
		// A thread count below 1 is taken as 1.
		this.threadCount = threadCount < 1 ? 1 : threadCount;
		this.handler = handler;
	}

	public boolean isDownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * The size of the file and the bytes already downloaded. The first call learns the size, from
	 * the saved parts of an earlier run or else from the server, and lays out the parts; the
	 * size is -1 when the server could not be reached.
	 */
	public DownloadProgress getProgress() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// the size request must not run on the main thread: it runs on its own and is waited for
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					prepare();
				}
			});
			thread.start();
			try {
				// The calling main thread still waits here, for as long as the connect and read
				// timeouts allow.
				thread.join();
			} catch (InterruptedException e) {
				// Once interrupted, the progress reports whatever prepare had laid out by then.
				Thread.currentThread().interrupt();
			}
		} else {
			prepare();
		}
		synchronized (this) {
			int completeSize = 0;
			if (parts != null) {
				for (Part part : parts) {
					completeSize += part.done;
				}
			}
			return new DownloadProgress(fileSize, completeSize);
		}
	}

	/**
	 * Starts (or resumes) the download of the parts not yet complete. Nothing happens while it is
	 * already downloading.
	 */
	public void start() {
		final int run;
		synchronized (this) {
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
			// The new generation makes every part of an earlier run stop at its next block.
			run = ++generation;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(run);
			}
		}).start();
	}

	/** Stops the download; its progress is kept, so start() resumes it. */
	public synchronized void pause() {
		if (state == DOWNLOADING) {
			state = PAUSE;
			// Running parts stop at their next block. notifyAll wakes a download() still waiting
			// for them.
			generation++;
			notifyAll();
		}
	}

	/** Stops the download and leaves the task idle; the bytes already saved are kept. */
	public synchronized void cancel() {
		// This also applies when nothing is downloading.
		state = INIT;
		generation++;
		notifyAll();
	}

	/** The file of the given url is complete: its saved parts are forgotten. */
	public void complete(String url) {
		// loadParts reads this as nothing saved, so the next prepare asks the server again.
		MyApplication.getInstance().getPreferenceStore().setString(KEY_PREFIX + url, "");
	}

	private void download(int run) {
		// prepare is called outside this lock because it may make a network request.
		prepare();
		synchronized (this) {
			// parts of an earlier start may still be writing their last block: they end first, so
			// no part is fetched twice at once
			while (runningParts > 0 && generation == run) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			if (generation != run) {
				return;
			}
			if (parts == null) {
				// the size is unknown: the server could not be reached
				state = INIT;
				return;
			}
			for (final Part part : parts) {
				if (part.done < part.length()) {
					// Each part is counted under the lock before its thread starts, so partEnded
					// cannot reach 0 while others are still being started.
					runningParts++;
					new Thread(new Runnable() {
						@Override
						public void run() {
							downloadPart(part, run);
						}
					}).start();
				}
			}
			// Every part was already complete, so the task is idle at once.
			if (runningParts == 0) {
				state = INIT;
			}
		}
	}

	private void downloadPart(Part part, int run) {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			long from;
			synchronized (this) {
				from = part.start + part.done;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Range ends are inclusive. A part of bytes 1000 to 1999 with 200 done asks for
			// bytes=1200-1999.
			conn.setRequestProperty("Range", "bytes=" + from + "-" + part.end);
			in = conn.getInputStream();
			// A 200 reply carries the file from byte 0.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// the server sent the whole file: the bytes before this part are passed over
				skipFully(in, from);
			}
			// Each part opens the file on its own and writes only its own byte range.
			out = new RandomAccessFile(localFile, "rw");
			out.seek(from);
			byte[] buffer = new byte[BUFFER_SIZE];
			long left = part.end - from + 1;
			// The generation is checked per block, so pause, cancel or a new start stops this part
			// after at most one block.
			while (left > 0 && generation == run) {
				// At most what is left is read, so a part never writes into the next part's range.
				int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (count == -1) {
					break;
				}
				out.write(buffer, 0, count);
				left -= count;
				synchronized (this) {
					// done is changed under the lock because getProgress and saveParts read it.
					part.done += count;
				}
				Message msg = handler.obtainMessage(1, url + "@@" + localFile);
				msg.arg1 = count;
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			Logger.getInstance().error(TAG, "download of " + url + " stopped: " + e);
		} finally {
			close(in);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.getInstance().error(TAG, e.toString());
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// This runs after failures too, so runningParts and the saved progress stay in step.
			partEnded(run);
		}
	}

	private synchronized void partEnded(int run) {
		saveParts();
		runningParts--;
		// A part of an older run that ends late leaves the state of a newer run as it is.
		if (runningParts == 0 && generation == run) {
			// every part has ended, complete or not
			state = INIT;
		}
		notifyAll();
	}

	/**
	 * Learns the file size and lays out the parts once: from the saved parts when the local file
	 * still has their size, or else from the server, making the local file that size.
	 */
	private void prepare() {
		synchronized (prepareLock) {
			if (parts != null) {
				return;
			}
			List<Part> saved = new ArrayList<Part>();
			int savedSize = loadParts(saved);
			// The saved layout is used only while the local file still has its size; otherwise
			// everything is laid out anew.
			if (savedSize > 0 && new File(localFile).length() == savedSize) {
				synchronized (this) {
					fileSize = savedSize;
					parts = saved;
				}
				return;
			}
			int size = fetchFileSize();
			// parts stays null here, so the next call tries the server again.
			if (size <= 0) {
				return;
			}
			RandomAccessFile file = null;
			try {
				file = new RandomAccessFile(localFile, "rw");
				// The file is made full size first so each part can seek to its own place.
				file.setLength(size);
			} catch (IOException e) {
				Logger.getInstance().error(TAG, "cannot make " + localFile + ": " + e);
				return;
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						Logger.getInstance().error(TAG, e.toString());
					}
				}
			}
			// A file of fewer bytes than threads gets one part.
			int count = size < threadCount ? 1 : threadCount;
			int partSize = size / count;
			List<Part> layout = new ArrayList<Part>();
			for (int i = 0; i < count; i++) {
				long start = (long) i * partSize;
				// The last part takes the remainder. Size 10 in 3 parts gives 0-2, 3-5 and 6-9.
				long end = i == count - 1 ? size - 1 : start + partSize - 1;
				layout.add(new Part(start, end, 0));
			}
			synchronized (this) {
				fileSize = size;
				parts = layout;
				// The layout is saved at once, so a later run finds it even before any byte
				// arrives.
				saveParts();
			}
		}
	}

	/** Asks the server for the file and reads its length; -1 when that fails. */
	private int fetchFileSize() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength gives -1 when the server states no length.
				return conn.getContentLength();
			}
			Logger.getInstance().error(TAG, url + " answered " + conn.getResponseCode());
		} catch (IOException e) {
			Logger.getInstance().error(TAG, "cannot reach " + url + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return -1;
	}

	/** Saved as "fileSize;start-end-done,start-end-done,...". */
	private synchronized void saveParts() {
		if (parts == null) {
			return;
		}
		StringBuilder value = new StringBuilder().append(fileSize).append(";");
		for (int i = 0; i < parts.size(); i++) {
			Part part = parts.get(i);
			if (i > 0) {
				value.append(",");
			}
			value.append(part.start).append("-").append(part.end).append("-").append(part.done);
		}
		MyApplication.getInstance().getPreferenceStore().setString(KEY_PREFIX + url, value.toString());
	}

	/** Reads the saved parts into the list and gives the saved file size, or -1 when none are saved. */
	private int loadParts(List<Part> into) {
		String value = MyApplication.getInstance().getPreferenceStore().getString(KEY_PREFIX + url);
		if (TextUtils.isEmpty(value) || !value.contains(";")) {
			return -1;
		}
		try {
			String[] sizeAndParts = value.split(";");
			for (String item : sizeAndParts[1].split(",")) {
				String[] fields = item.split("-");
				// A malformed entry throws, and the exception is caught below.
				into.add(new Part(Long.parseLong(fields[0]), Long.parseLong(fields[1]), Long.parseLong(fields[2])));
			}
			return Integer.parseInt(sizeAndParts[0]);
		} catch (RuntimeException e) {
			// A half-read list is dropped so no partial layout is used.
			into.clear();
			return -1;
		}
	}

	private static void skipFully(InputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			// skip may return 0 before the end; reading one byte tells a slow stream from an ended
			// one.
			if (skipped <= 0) {
				if (in.read() == -1) {
					throw new IOException("stream ended before the part");
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Logger.getInstance().error(TAG, e.toString());
			}
		}
	}

	/** One byte range of the file: start and end (inclusive) and the bytes of it already written. */
	private static class Part {
		final long start;
		final long end;
		long done;

		Part(long start, long end, long done) {
			this.start = start;
			this.end = end;
			this.done = done;
		}

		long length() {
			// Ends are inclusive, so start 0 and end 2 make 3 bytes.
			return end - start + 1;
		}
	}
}
