// Stand-in for the host app's network-task callback.
package com.autonavi.minimap.net.manager.listener;

public interface OnTaskEventListener<T> {
	/** Called on the worker thread with the parsed answer (null when the request failed). */
	void onFinish(T result);

	/** Called afterwards on the main thread. */
	void onUICallback(T result);
}
