/*
 * Event record holding an action code and an x/y point, passed to nativeSendEvent.
 */
package com.amap.plugin.panorama.api;

public class PanoramaEvent {
	public PanoramaEvent() {
		super();
	}

	public int mAction;
	public float mX;
	public float mY;
}
