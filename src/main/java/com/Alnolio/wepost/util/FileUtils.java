/*
 * Groups file, asset and media helpers behind one lazily created shared instance that keeps no
 * state between calls, so its methods can be called in any order. Many helpers catch their own
 * errors and report them by returning null, false, an empty string or a partial result. copyFile
 * and copyFileIfExists let IOException reach the caller instead. Writing paths go through
 * ensureFile, which creates missing parents first. Unzipping resolves each entry against the
 * target with resolveZipEntryFile and isWithinDirectory, and isQrImage chains getPathFromUri into
 * decodeQrCode.
 */
package com.Alnolio.wepost.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	/**
	 * Shared instance created on the first getInstance call; FileUtils has no other fields, so
	 * every caller works on the same stateless object.
	 */
	private static FileUtils instance = null;

	/**
	 * Creates the instance lazily and without locking; the constructor is the default public one,
	 * so code may also make its own instances.
	 */
	public static FileUtils getInstance() {
		if (instance == null)
			instance = new FileUtils();

		return instance;
	}

	/**
	 * Reads a bundled asset as UTF-8, one entry per line with line terminators removed. Any
	 * IOException, including a missing asset, discards what was read and returns null rather than
	 * a partial list.
	 */
	public List<String> readAssetLines(Context context, String fileName) {
		List<String> list = null;
		try {
			list = new ArrayList<String>();

			InputStream is = context.getResources().getAssets().open(fileName);
			BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;

			while ((line = r.readLine()) != null)
				list.add(line);
		} catch (IOException e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}

	/**
	 * Looks the name up among the package's drawable resources; the name is given without an
	 * extension, and 0 comes back when no such drawable exists.
	 */
	public int getDrawableId(Context context, String fileName) {
		return context.getResources().getIdentifier(fileName, "drawable",
				context.getPackageName());
	}

	/**
	 * Copies in 1 KB chunks, creating or overwriting destFile. Errors from opening, reading or
	 * writing propagate to the caller, while errors from closing either stream are ignored.
	 */
	public void copyFile(File srcFile, String destFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(srcFile);
			os = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Ensure that a file exists. The file with the specified name will be
	 * created if it is non-existent.
	 * 
	 * @return the file, or null when could not ensured.
	 */
	public File ensureFile(File file) {
		try {
			if (!file.exists()) {
				File parent = file.getParentFile();
				// Parents are created first because createNewFile throws IOException when the
				// parent directory is missing.
				if (!parent.exists()) {
					parent.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
			}
		} catch (IOException err) {
			// Null lets callers such as writeTextToFileMode tell that the file could not be
			// created.
			return null;
		}
		return file;
	}

	public File ensureFilePath(String path) {
		return ensureFile(new File(path));
	}

	public void deletePath(String path) {
		deleteRecursively(new File(path));
	}

	/**
	 * Only plain files are removed. Directories are walked and emptied of files, but they and any
	 * nested directories stay on disk. A missing path is ignored.
	 */
	public void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
		}
	}

	public boolean writeText(String file, String text) {
		return writeTextAppend(file, text, false);
	}

	public boolean writeTextAppend(String file, String text, boolean append) {
		return writeTextToFileMode(new File(file), text, append);
	}

	public boolean writeTextToFile(File file, String text) {
		return writeTextToFileMode(file, text, false);
	}

	/**
	 * Returns false without touching the disk for a null file or for text that CommonHelper's
	 * isBlank rejects. Otherwise it creates the file and its parents if needed, then writes the
	 * text in the platform default charset. The flag chooses between replacing the contents and
	 * appending; true means both the open and the write succeeded.
	 */
	public boolean writeTextToFileMode(File file, String text, boolean append) {
		if (file == null || CommonHelper.getInstance().isBlank(text)) {
			return false;
		}
		if (!file.exists()) {
			// If ensureFile returns null, the FileOutputStream constructor below throws, and the
			// catch turns that into a false result.
			file = ensureFile(file);
		}
		boolean flag = true;
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file, append);
			os.write(text.getBytes());
		} catch (Exception e) {
			flag = false;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException err2) {

			}
		}
		return flag;
	}

	/**
	 * Returns the last path component, e.g. "dir/sub/a.txt" gives "a.txt"; blank input gives null.
	 */
	public String getFileName(String path) {
		if (CommonHelper.getInstance().isBlank(path)) {
			return null;
		}
		return new File(path).getName();
	}

	/**
	 * Read a range of lines in a file in one-based number.
	 * 
	 * @param file
	 *            the file to be read from.
	 * @param offset
	 *            the starting position of the range of lines to be read from
	 *            the file, in one-based number. It must be greater than zero.
	 * @param rows
	 *            The maximum number of lines the range should contains. It must
	 *            be greater than zero.
	 * @return the lines read so far, or null when the arguments are invalid or
	 *         the file does not exist.
	 */
	public List<String> readLinesRange(File file, int offset, int rows) {
		List<String> lines = null;
		if (file != null && offset >= 1 && rows >= 1) {
			if (!file.exists())
				return null;

			FileReader fr = null;
			try {
				lines = new ArrayList<String>();
				fr = new FileReader(file);
				LineNumberReader lnr = new LineNumberReader(fr);

				boolean eof = false;
				for (int i = 0; i < offset - 1; i++) {
					if (lnr.readLine() == null) {
						// there is no enough lines to skip.
						eof = true;
						break;
					}
				}

				if (!eof) {
					// start reading the range from the current position.
					String line = null;
					// i only counts iterations; reading stops early at the end of the file, so
					// fewer than rows lines may come back.
					for (int i = offset; i < offset + rows; i++) {
						line = lnr.readLine();
						if (line == null)
							break;
						lines.add(line);
					}
				}
			} catch (Exception e) {
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Null only for invalid arguments or a missing file; after a read error the list holds the
		// lines gathered before it.
		return lines;
	}

	/**
	 * True means no exception was thrown; the result of mkdirs is not checked, so true does not
	 * prove the directory now exists.
	 */
	public boolean ensureDirectory(File dir) {
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return true;
		} catch (Exception err) {
			return false;
		}
	}

	/**
	 * mkdir creates only the last level, so nothing is made when the parent is missing;
	 * createDirectories below uses mkdirs for the whole chain. Both return the File whether or not
	 * it was created.
	 */
	public File createDirectory(String dir) {
		final File newDir = new File(dir);
		newDir.mkdir();
		return newDir;
	}

	public File createDirectories(String dpath) {
		final File dir = new File(dpath);
		dir.mkdirs();
		return dir;
	}

	public boolean exists(String fpath) {
		return new File(fpath).exists();
	}

	/**
	 * Creates dirpath and the target file, then copies the stream in 1 KB chunks. On error the
	 * trace is printed and the file, possibly partial, is still returned. The caller keeps
	 * ownership of the input stream, which is read to its end but not closed here.
	 */
	public File saveStreamToFile(String dirpath, String filename,
			InputStream is) {
		OutputStream os = null;
		File file = null;
		try {
			createDirectories(dirpath);
			file = ensureFilePath(dirpath + "/" + filename);
			os = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			os.flush();
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public void downloadFile(String url_string, String destDirpath) {
		// The substring starts at the last slash, so fileName keeps its leading "/": for a URL
		// ending in "/a.png" it is "/a.png". File then collapses the doubled separator in the
		// joined path.
		String fileName = url_string.substring(url_string.lastIndexOf("/"));
		// A file already present under that name is not fetched again.
		if (exists(destDirpath + "/" + fileName)) {
			return;
		}

		InputStream is = null;
		try {
			URL url = new URL(url_string);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			// Any IOException from the URL, the connection or the stream ends the download
			// silently; saveStreamToFile prints its own errors.
			saveStreamToFile(destDirpath, fileName, is);
		} catch (IOException e) {
		}
	}

	/**
	 * Returns every line trimmed of surrounding whitespace and ended with "\r\n", so "  a \nb"
	 * becomes "a\r\nb\r\n". An empty or unreadable file yields "". The text is decoded in the
	 * platform default charset and also printed to standard output.
	 */
	public String readFileText(File file) {
		BufferedReader br = null;
		String line = "";
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			String s;
			while ((s = br.readLine()) != null) {
				line += (s.trim() + "\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fr.close();
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		System.out.println("string=" + line);
		return line.toString();
	}

	/**
	 * Turns a content or file URI into a filesystem path. Any other scheme gives null, as do a
	 * null URI and a content query that returns no row.
	 */
	public String getPathFromUri(Context context, Uri contentUri) {

		String filepath = null;

		if (contentUri != null) {

			if (contentUri.getScheme().toString().compareTo("content") == 0) {

				Cursor cursor = context.getContentResolver().query(contentUri,
						null, null, null, null);

				if (null != cursor && cursor.moveToFirst()) {

					// getColumnIndexOrThrow throws IllegalArgumentException when the result has no
					// DATA column, and nothing here catches it.
					int column_index = cursor
							.getColumnIndexOrThrow(Images.Media.DATA);

					filepath = cursor.getString(column_index);

					// Paths outside /storage and /mnt get /mnt in front, e.g. "/sdcard/p.jpg"
					// becomes "/mnt/sdcard/p.jpg". Unlike the file branch, this does not check
					// whether the path exists.
					if (!filepath.startsWith("/storage")
							&& !filepath.startsWith("/mnt")) {

						filepath = "/mnt" + filepath;

					}

					cursor.close();

				}

			} else if (contentUri.getScheme().compareTo("file") == 0) {

				String scanPath = contentUri.toString();

				// The third slash of a file URI stays behind as the leading slash of the absolute
				// path.
				scanPath = contentUri.toString().replace("file://", "");

				// As in parseFileUri: a path that exists as it is stays as it is.
				if (!scanPath.startsWith("/storage")
						&& !scanPath.startsWith("/mnt") && !new File(scanPath).exists()) {

					scanPath = "/mnt" + scanPath;

				}

				filepath = scanPath;

			}
		}

		return filepath;

	}

	/**
	 * Wraps the file made by createImageFile in a file URI.
	 */
	public Uri getImageUri(Context context, String path, String imageName) {

		return Uri.fromFile(createImageFile(context, path, imageName));

	}

	/**
	 * Works only while external storage is mounted. It creates any missing directories of path and
	 * an empty "<imageName>.jpg" in it. An existing file of that name is reused as it is, since
	 * createNewFile then just returns false. Null means the storage is unavailable or creation
	 * failed.
	 */
	public File createImageFile(Context context, String path, String imageName) {

		File file = null;

		/* Checks if external storage is available for read and write */
		if (isExternalStorageMounted()) {

			File dir = new File(path);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			file = new File(path, imageName + ".jpg");

			try {

				file.createNewFile();

			} catch (IOException e) {
				file = null;
			}

		}

		return file;
	}

	public boolean isExternalStorageMounted() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/**
	 * mActivity is not used; the path is handled exactly as in parseFileUri.
	 */
	public Uri getFileUri(Activity mActivity, String filePath) {

		// A path the card is reached by without its mount root (/sdcard/...) gets /mnt in front;
		// a path that exists as it is stays as it is.
		if (!filePath.startsWith("/storage")
				&& !filePath.startsWith("/mnt") && !new File(filePath).exists()) {

			filePath = "/mnt" + filePath;

		}

		return Uri.parse("file://" + filePath);

	}

	public Uri parseFileUri(String filePath) {

		// A path the card is reached by without its mount root (/sdcard/...) gets /mnt in front;
		// a path that exists as it is stays as it is.
		if (!filePath.startsWith("/storage")
				&& !filePath.startsWith("/mnt") && !new File(filePath).exists()) {

			filePath = "/mnt" + filePath;

		}

		return Uri.parse("file://" + filePath);

	}

	/**
	 * List the names of all files under a dir with specific suffix (like
	 * '.xml')
	 */
	@SuppressLint("DefaultLocale")
	public Vector<String> listFilesWithSuffix(String dir, String ext) {
		// Only direct children that are files are checked. Names are trimmed and lower-cased
		// before the suffix test but ext is used as given, so ext must be lower case: ".xml"
		// matches "A.XML", while ".XML" matches nothing. A missing directory gives an empty
		// vector.
		Vector<String> filestr = new Vector<String>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
				} else {
					String fname = files[i].getName();

					if ((fname.trim().toLowerCase()).endsWith(ext))
						filestr.add(fname);
				}
			}
		}

		return filestr;
	}

	/**
	 * Estimate the duration of a recorded audio file by walking its frames.
	 */
	public int estimateDuration(File sourceFile) {
		long totalDuration = 0L;
		int frames = 0;
		// frame payload sizes in bytes, indexed by the frame type in the
		// frame header byte
		int[] frameSizes = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0,
				0, 0, 0 };

		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(sourceFile, "rw");

			long file_size_bytes = sourceFile.length();
			byte tempbuffer[] = new byte[1];
			// frames start after the 6-byte file header
			int position = 6;

			// Walks frame by frame. Bits 3 to 6 of the header byte index frameSizes, and position
			// advances by that size plus one for the header byte. For example, a header byte of 60
			// gives index 7, size 31 and a step of 32.
			while (position <= file_size_bytes) {

				raf.seek(position);

				if (raf.read(tempbuffer, 0, 1) == 1) {
					position += frameSizes[tempbuffer[0] >> 3 & 0x0000000F] + 1;
					frames += 1;
					continue;
				}

				// Reached only when a read lands exactly at the end of the file; (size - 6) / 650
				// is then added to the frame term. If the last step jumps past the end instead,
				// the loop exits with this term left at 0.
				if (file_size_bytes > 0L) {
					totalDuration = (file_size_bytes - 6L) / 650L;
				}
				break;
			}

			// Worked example: a 326-byte file of ten 32-byte frames ends with position exactly
			// 326, giving 320 / 650 = 0 plus 10 * 20, so 200. Files shorter than 6 bytes, or that
			// cannot be opened, give 0.
			totalDuration = totalDuration + (long) (frames * 20);

		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The long is converted through its decimal string, so a total beyond int range throws
		// NumberFormatException outside the try block.
		return Integer.valueOf(String.valueOf(totalDuration));
	}

	/**
	 * The boolean from renameTo is dropped, so callers cannot tell whether the rename took place.
	 */
	public void renameFile(String filePath, String newFilePath) {

		File currentFile = new File(filePath);

		File updatedFile = new File(newFilePath);

		currentFile.renameTo(updatedFile);

	}

	/**
	 * Formats the current local time and strips the separators: 14 digits for year through second,
	 * then the milliseconds padded to at least two digits, then ".wav". Two calls within the same
	 * millisecond produce the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	public String createWavFileName() {

		long yourmilliseconds = System.currentTimeMillis();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SS");

		String rawDate = sdf.format(new Timestamp(yourmilliseconds));

		return rawDate.replace("-", "").replace("_", "") + ".wav";

	}

	/**
	 * Extracts each entry under targetFileUrl, skipping names that contain __MACOSX or .DS_Store,
	 * and deletes the archive once every entry is written. Entry names are re-decoded as GB2312
	 * from their Latin-1 bytes. Any exception, including an entry rejected by resolveZipEntryFile,
	 * is printed and ends the extraction, leaving the archive in place.
	 */
	public void unzipFile(String sourceFileUrl, String targetFileUrl) {
		try {

			@SuppressWarnings({ "resource", "static-access" })
			ZipFile zipFile = new ZipFile(sourceFileUrl);
			Enumeration<?> e = zipFile.entries();
			byte[] buffer = new byte[1024];

			while (e.hasMoreElements()) {

				ZipEntry entry = (ZipEntry) e.nextElement();

				if (entry.getName().contains("__MACOSX")
						|| entry.getName().contains(".DS_Store")) {
					continue;
				}
				if (entry.isDirectory()) {
					// Directory paths are built by plain concatenation, so targetFileUrl needs a
					// trailing separator here: "out" plus "sub/" gives "outsub/", which lies
					// outside the target and is skipped. mkdir makes only the last level.
					String outputPath = targetFileUrl + entry.getName();

					String gbk = new String(outputPath.getBytes("8859_1"),
							"GB2312");
					File dirFile = new File(gbk);
					if (isWithinDirectory(new File(targetFileUrl), dirFile)) {
						dirFile.mkdir();
					}
					continue;

				}

				// resolveZipEntryFile creates the entry's parent directories, so file entries
				// extract even when the archive lists no directory entries.
				OutputStream outputStream = new BufferedOutputStream(
						new FileOutputStream(resolveZipEntryFile(targetFileUrl,
								entry.getName())));

				InputStream inputStream = new BufferedInputStream(
						zipFile.getInputStream(entry));

				int numOfByteRead = 0;
				while ((numOfByteRead = inputStream.read(buffer, 0,
						buffer.length)) != -1) {

					outputStream.write(buffer, 0, numOfByteRead);

				}

				inputStream.close();
				outputStream.close();

			}

			zipFile.close();
			// Reached only after every entry was extracted without an exception.
			deletePath(sourceFileUrl);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Splits the entry name on "/", re-decodes each segment as GB2312 and nests the segments under
	 * path, so "a/b/c.txt" becomes path/a/b/c.txt. A result that lands outside path after
	 * canonicalisation, e.g. through ".." segments, throws IllegalArgumentException before any
	 * directory is made. Otherwise missing parent directories are created. A name made only of
	 * slashes splits into no items and yields path itself.
	 */
	public static File resolveZipEntryFile(String path, String fullpath) {

		File parent = new File(path);
		String[] items = fullpath.split("/");

		File temp = parent;

		if (items.length > 0) {

			for (int i = 0; i < items.length - 1; i++) {

				String gbk = items[i];
				try {

					gbk = new String(gbk.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				temp = new File(temp, gbk);

			}

			String gbk = items[items.length - 1];
			try {

				gbk = new String(gbk.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			File result = new File(temp, gbk);

			if (!isWithinDirectory(parent, result)) {
				throw new IllegalArgumentException(
						"Zip entry is outside the target directory: "
								+ fullpath);
			}

			if (!temp.exists()) {

				temp.mkdirs();

			}

			return result;

		}

		else
			return temp;

	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. A separator is
	 * appended to the base, so "/out" does not count as containing "/out2/x". An IOException while
	 * canonicalising counts as outside.
	 */
	private static boolean isWithinDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True when a direct child directory that has at least one entry has a name containing
	 * subdirectory as a substring; a missing path gives false.
	 */
	public Boolean hasSubDirectoryContaining(String path, String subdirectory) {

		File[] files = new File(path).listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {

				File file = files[i];

				if (file.isDirectory() && file.listFiles().length > 0) {

					if (file.getName().contains(subdirectory)) {

						return true;

					}

				}

			}

		}

		return false;
	}

	/**
	 * Collects the names of direct child directories that have at least one entry; the list is
	 * empty when path is missing or is not a directory.
	 */
	public List<String> listNonEmptyDirectories(String path) {

		List<String> dirs = new ArrayList<String>();

		File[] files = new File(path).listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {

				File file = files[i];

				if (file.isDirectory() && file.listFiles().length > 0) {

					dirs.add(file.getName());

				}

			}
			return dirs;
		} else
			return dirs;

	}

	/**
	 * Each byte becomes one char, so the two bytes of a two-byte UTF-8 character come back as two
	 * chars. A read error leaves the text read so far.
	 */
	public String readFileAsString(String Fpath) {

		StringBuilder contents = new StringBuilder();

		try {

			InputStream is = new FileInputStream(new File(Fpath));

			while (true) {

				int ch = is.read();

				if (ch != -1) {

					contents.append((char) ch);

				}

				else {

					break;

				}

			}
			is.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return contents.toString();

	}

	/**
	 * Reads the whole asset with a single read sized by available(), then decodes it as GB2312;
	 * any failure yields "".
	 */
	public String readAssetText(Context context, String path) {
		String result = "";
		try {
			InputStream is = context.getResources().getAssets().open(path);

			byte[] buffer = new byte[is.available()];

			is.read(buffer);

			result = new String(buffer, "GB2312");
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Decodes in two passes: the first only measures, and the second samples down by outHeight /
	 * 400. An image 1700 pixels high gets sample size 4, while anything under 800 pixels gets 1.
	 * Returns null for an undecodable image or when no QR code is found.
	 */
	public Result decodeQrCode(String path) {
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

		BitmapFactory.Options options = new BitmapFactory.Options();
		// In bounds-only mode decodeFile returns no bitmap and only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;

		Bitmap newImage = BitmapFactory.decodeFile(path, options);

		int maxWidth = (options.outHeight / 400);

		int be = 1;

		if (maxWidth > 0) {

			be = maxWidth;

		}

		options.inSampleSize = be;

		options.inJustDecodeBounds = false;

		newImage = BitmapFactory.decodeFile(path, options);

		if (newImage == null) {
			return null;
		}

		BitmapLuminanceSource tmpLS = new BitmapLuminanceSource(newImage);

		BinaryBitmap tmpBB = new BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(tmpLS));

		Result result = null;
		try {

			result = new QRCodeReader().decode(tmpBB, hints);

		} catch (Exception ex) {

			result = null;
		}

		return result;
	}

	/**
	 * Copies only when srcPath exists and then returns true; otherwise returns false and leaves
	 * the destination untouched. I/O errors during the copy propagate.
	 */
	public boolean copyFileIfExists(String srcPath, String destAudioUrl)
			throws IOException {
		boolean result = false;
		if (exists(srcPath)) {
			result = true;

			FileInputStream fin = new FileInputStream(new File(srcPath));
			byte[] buffer = new byte[1024];
			FileOutputStream fos = new FileOutputStream(new File(destAudioUrl));
			int length;
			while ((length = fin.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fin.close();
			fos.close();
		}
		return result;
	}

	/**
	 * True when the file behind uri decodes as a QR code, going through getPathFromUri and
	 * decodeQrCode on the shared instance.
	 */
	public boolean isQrImage(Context context, Uri uri) {
		Result rs = getInstance().decodeQrCode(
				getInstance().getPathFromUri(context, uri));
		if (rs != null) {
			return true;
		}
		return false;
	}

}
