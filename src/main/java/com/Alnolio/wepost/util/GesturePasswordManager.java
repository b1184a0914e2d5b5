/*
 * Stores and checks a lock pattern drawn on a 3x3 grid. Each cell becomes one byte, row * 3 +
 * column, and saveGesture writes the SHA-1 of those bytes to a key file in the app's files
 * directory, named per current user. verifyGesture re-hashes a drawn pattern and compares it with
 * the stored digest. A FileObserver on the directory refreshes the gestureExists flag whenever
 * that file is created, written, moved in or deleted, so hasGesture needs no disk access. The
 * file, name, observer and flag are static and are set up by the first constructor call after
 * release.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.os.FileObserver;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.ui.view.LockPatternView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GesturePasswordManager {
	public static final int MIN_PATTERN_SIZE = 4;
	public static final int MAX_PATTERN_SIZE = 5;

	public static final int MAX_ATTEMPTS = 4;

	public static final long LOCK_TIMEOUT = 30000; // 30 seconds

	/** File to store pattern in. */
	private static File keyFile;
	/** pattern storage state observer */
	private static FileObserver fileObserver;
	
	private static String keyFileName;
	/**
	 * Written from the FileObserver's event thread and read by callers of hasGesture, hence
	 * atomic.
	 */
	private static final AtomicBoolean gestureExists = new AtomicBoolean(false);
	
	private static GesturePasswordManager instance = null;

	public static GesturePasswordManager getInstance(Context context) {
		if (instance == null)
			instance = new GesturePasswordManager(context);
		return instance;
	}

	// clear instance and keyFile so that next GesturePasswordManager
	// construction creates a new instance
	public static void release() {
		instance = null;
		keyFile = null;
	}

	public GesturePasswordManager(Context context) {
		// Guarding on the static keyFile means only the first construction since release picks the
		// file name, so switching users needs release before getInstance to change files.
		if (keyFile == null) {
			File filesDir = context.getFilesDir();
			String filesDirPath = filesDir.getAbsolutePath();
			keyFileName = AppState.currentUser == null?"gesture.key":AppState.currentUser.getUser_name()+"_"+"gesture.key";
			keyFile = new File(filesDirPath, keyFileName);
			// length() is 0 when the file does not exist, so a missing file and an empty one both
			// mean no gesture.
			gestureExists.set(keyFile.length() > 0);
			fileObserver = new GestureFileObserver(filesDirPath, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
					| FileObserver.CREATE | FileObserver.DELETE);
			fileObserver.startWatching();
		}
	}

	public boolean hasGesture() {
		return gestureExists.get();
	}


	public void clearGesture() {
		saveGesture(null);
	}

	/**
	 * Inverse of patternToString: byte 7 becomes row 7 / 3 = 2, column 7 % 3 = 1.
	 */
	public static List<LockPatternView.PatternCell> stringToPattern(String string) {
		List<LockPatternView.PatternCell> result = new ArrayList<LockPatternView.PatternCell>();

		final byte[] bytes = string.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			result.add(LockPatternView.PatternCell.of(b / 3, b % 3));
		}
		return result;
	}

	public static String patternToString(List<LockPatternView.PatternCell> pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			LockPatternView.PatternCell cell = pattern.get(i);
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		return new String(res);
	}


	public void saveGesture(List<LockPatternView.PatternCell> pattern) {
		byte[] bytes = hashPattern(pattern);
		try {
			// Mode rwd writes content to storage synchronously. A null pattern truncates the file
			// to zero length, which the observer and verifyGesture both treat as no gesture; I/O
			// errors are swallowed.
			RandomAccessFile raf = new RandomAccessFile(keyFile, "rwd");
			if (pattern == null) {
				raf.setLength(0);
			} else {
				raf.write(bytes, 0, bytes.length);
			}
			raf.close();
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		}
	}

	private static byte[] hashPattern(List<LockPatternView.PatternCell> pattern) {
		if (pattern == null) {
			return null;
		}

		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			LockPatternView.PatternCell cell = pattern.get(i);
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return md.digest(res);
		} catch (NoSuchAlgorithmException nsa) {
			// If SHA-1 is unavailable, the raw cell bytes are stored and compared instead.
			return res;
		}
	}


	public boolean verifyGesture(List<LockPatternView.PatternCell> pattern) {
		boolean result = false;
		try {
			RandomAccessFile raf = new RandomAccessFile(keyFile, "r");
			final byte[] stored = new byte[(int) raf.length()];
			int got = raf.read(stored, 0, stored.length);
			raf.close();
			// An empty, missing or unreadable key file makes any pattern, including null, verify
			// as true.
			if (got <= 0) {
				result = true;
			} else {
				result = Arrays.equals(stored, hashPattern(pattern));
			}
		} catch (FileNotFoundException fnfe) {
			result = true;
		} catch (IOException ioe) {
			result = true;
		}
		return result;
	}

	private static class GestureFileObserver extends FileObserver {

		public GestureFileObserver(String path, int mask) {
			super(path, mask);
		}

		@Override
		public void onEvent(int event, String path) {
			// path is relative to the watched directory, so it is compared against the bare file
			// name.
			if (keyFileName.equals(path)) {
				gestureExists.set(keyFile.length() > 0);
			}
		}
	}

}
