/*
 * Builds a multipart/form-data body in memory: one part per param with a non-null value, then one
 * part per file path under the same field name, then the closing boundary. Only after the whole
 * body is built does it open the connection and send with a fixed length. It reads the reply as
 * UTF-8 when the status is 200. Any exception, including a missing file or a timeout, and any
 * non-200 status yield the same FAIL JSON.
 */
package com.dravedor.chetaotao.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * multipart/form-data upload through java.net.HttpURLConnection (so the JVM's proxy setting
 * applies). Returns the reply body, or on any failure a reply with code "898", never null.
 */
public class HttpClientUtil {
	/**
	 * Parts are separated by this value after two dashes, and the body ends with it followed by
	 * two more dashes.
	 */
	private static final String BOUNDARY = "----chetaotaoFormBoundary7MA4YWxkTrZu0gW";
	private static final String FAIL = "{\"code\":\"898\",\"description\":\"upload failed\"}";

	public static String post(String url, List<NameValuePair> params, String fileField,
			String path) {
		// A single path is wrapped as a one-element list.
		return post(url, params, fileField, Collections.singletonList(path));
	}

	public static String post(String url, List<NameValuePair> params, String fileField,
			List<String> paths) {
		HttpURLConnection conn = null;
		try {
			// The whole body is built first, so a missing file sends nothing.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (NameValuePair pair : params) {
					// Params with a null value are left out entirely rather than sent empty.
					if (pair.getValue() != null) {
						write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ pair.getName() + "\"\r\n\r\n" + pair.getValue() + "\r\n");
					}
				}
			}
			if (paths != null) {
				for (String path : paths) {
					File file = new File(path);
					// Every file uses fileField as its part name, so several files arrive as
					// repeated fields. The filename is the last path segment.
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ fileField + "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					InputStream in = new FileInputStream(file);
					// Each file is copied whole into memory, so the body is as large as all files
					// plus headers.
					copy(in, out);
					in.close();
					write(out, "\r\n");
				}
			}
			write(out, "--" + BOUNDARY + "--\r\n");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 30 seconds each for connecting and for reading.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Sends a Content-Length equal to the buffered size and streams without chunking. This
			// must equal the bytes written, which holds because the buffer is written whole just
			// below.
			conn.setFixedLengthStreamingMode(out.size());
			OutputStream os = conn.getOutputStream();
			out.writeTo(os);
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAIL;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early FAIL return.
				conn.disconnect();
			}
		}
	}

	private static void write(OutputStream out, String text) throws Exception {
		// UTF-8 so non-ASCII names and values go out as UTF-8 bytes.
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 only at end of stream.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
