package com.amap.plugin.panorama.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PanoramaImageUtils {

	/**
	 * Bytes of an asset of the plug-in, or null when it cannot be read.
	 */
	public static byte[] decodeAssetResData(Context context, String asset) {
		// Declared outside the try so that finally can close it; it stays null when open fails,
		// and close skips null.
		InputStream is = null;
		try {
			is = context.getAssets().open(asset);
			return readAll(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * Body of an HTTP GET of url, or null when the answer is not 200.
	 */
	public static byte[] loadBitmapByteArray(String url, Context context) throws IOException {
		// Failures of openConnection and getResponseCode throw to the caller; only a non-200
		// answer gives null.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream is = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			return readAll(is);
		} finally {
			// The stream is closed before disconnect, and the connection is dropped on every path,
			// including the null return.
			close(is);
			conn.disconnect();
		}
	}

	/**
	 * An empty stream yields an empty array, not null.
	 */
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Close failures are swallowed so they neither replace the returned bytes nor mask an
	 * exception already thrown.
	 */
	private static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
