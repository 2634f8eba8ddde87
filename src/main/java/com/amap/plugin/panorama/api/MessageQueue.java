/*
 * Thread-safe FIFO of PanoramaEvent objects; every method locks the same queue instance.
 */
package com.amap.plugin.panorama.api;

import java.util.LinkedList;

public class MessageQueue {

	LinkedList<PanoramaEvent> messages = new LinkedList<>();

	public synchronized void addMessage(PanoramaEvent msg) {

		messages.add(msg);
	}

	public synchronized PanoramaEvent getMessage() {
		// Returns null instead of throwing when empty, and the check and the removal run under one
		// lock.
		if (getCount() == 0)
			return null;
		PanoramaEvent msg = messages.getFirst();
		messages.remove(msg);
		return msg;
	}

	public synchronized int getCount() {
		return messages.size();
	}

}
