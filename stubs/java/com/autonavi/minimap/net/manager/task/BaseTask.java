// Stand-in for the host app's network task: GET on a worker thread, parse, report.
package com.autonavi.minimap.net.manager.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseTask {
	private final OnTaskEventListener<Object> mListener;

	@SuppressWarnings("unchecked")
	public BaseTask(Context context, String jobId, OnTaskEventListener<?> listener) {
		mListener = (OnTaskEventListener<Object>) listener;
	}

	protected abstract AbstractAOSResponser parserAndGet(byte[] results);

	protected abstract String prepareURL();

	/**
	 * Returns at once; the listener hears onFinish on the worker thread, then onUICallback on the
	 * main looper. A failed request reports null.
	 */
	public void run() {
		new Thread("BaseTask") {
			@Override
			public void run() {
				AbstractAOSResponser result = null;
				try {
					byte[] body = get(prepareURL());
					if (body != null) {
						result = parserAndGet(body);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final AbstractAOSResponser r = result;
				if (mListener != null) {
					mListener.onFinish(r);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							mListener.onUICallback(r);
						}
					});
				}
			}
		}.start();
	}

	private static byte[] get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
