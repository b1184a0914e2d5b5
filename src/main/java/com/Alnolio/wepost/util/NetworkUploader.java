/*
 * Writes the multipart body by hand on an HttpURLConnection: one part per text field, then the
 * file part streamed from disk in 4 KB chunks, then the closing delimiter. The status is read only
 * after the body is flushed and closed. A 2xx answer is read whole and decoded as UTF-8, and once
 * the connection is open it is disconnected whether the call returns or throws.
 */
package com.Alnolio.wepost.util;

import android.content.Context;

import com.Alnolio.wepost.model.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file with its text fields as a multipart/form-data POST and returns the server's
 * answer.
 */
public class NetworkUploader {

	private static final String LINE_END = "\r\n";
	private static final int TIMEOUT = 60 * 1000;

	/**
	 * Posts the fields and the file to url; returns the answer body. A status other than 2xx
	 * throws an IOException, as does a failed connection.
	 */
	public static String uploadFile(Context context, String url, Map<String, String> params,
			FormFile file) throws IOException {
		// A new random boundary for each request makes it unlikely that the delimiter appears
		// inside a field value or the file bytes.
		String boundary = "----WePostBoundary" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each part is a delimiter line, its headers, a blank line, then the value and
					// a CRLF. The value goes out as UTF-8 bytes because writeBytes keeps only the
					// low byte of each char.
					out.writeBytes("--" + boundary + LINE_END);
					out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END);
					out.writeBytes(LINE_END);
					out.write(entry.getValue().getBytes("UTF-8"));
					out.writeBytes(LINE_END);
				}
			}
			out.writeBytes("--" + boundary + LINE_END);
			// The file name may hold non-ASCII characters, so this header is written as UTF-8
			// bytes rather than through writeBytes.
			out.write(("Content-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFilename() + "\"" + LINE_END).getBytes("UTF-8"));
			out.writeBytes("Content-Type: " + file.getContentType() + LINE_END);
			out.writeBytes(LINE_END);
			InputStream in = new FileInputStream(file.getFile());
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file data, and the delimiter with a trailing "--" tells the server
			// that no part follows.
			out.writeBytes(LINE_END);
			out.writeBytes("--" + boundary + "--" + LINE_END);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Any status outside 200 to 299, such as 413 or 500, becomes an IOException before the
			// body is read.
			if (code < 200 || code >= 300) {
				throw new IOException("upload failed with HTTP " + code);
			}
			InputStream response = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = response.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
			} finally {
				response.close();
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
