package com.autonavi.angeo25d.api.projection;

import android.graphics.Point;

/**
 * Spherical (web) Mercator over 256-px tiles: at level n the world is 256 << n pixels wide,
 * pixel (0, 0) is the north-west corner.
 */
public class VirtualEarthProjection {
	/**
	 * Latitude at which the Mercator world becomes square; clipping also keeps the log finite,
	 * since it diverges at 90 degrees.
	 */
	private static final double MIN_LAT = -85.05112878;
	private static final double MAX_LAT = 85.05112878;

	private static double clip(double v, double min, double max) {
		return Math.min(Math.max(v, min), max);
	}

	public static Point LatLongToPixels(double lat, double lon, int level) {
		lat = clip(lat, MIN_LAT, MAX_LAT);
		double x = (lon + 180) / 360;
		double sinLat = Math.sin(Math.toRadians(lat));
		// Example: lat 0 gives sinLat 0 and log 1 = 0, so y = 0.5, the middle row.
		double y = 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
		// Shifted as a long because 256 << 23 already overflows an int; level 0 is 256 px wide,
		// level 1 is 512 px.
		long size = 256L << level;
		// The +0.5 rounds: lon 0, lat 0 at level 0 give 128.5, so pixel (128, 128).
		return new Point((int) clip(x * size + 0.5, 0, size - 1),
				(int) clip(y * size + 0.5, 0, size - 1));
	}

	/** Returns x = longitude, y = latitude. */
	public static CDPoint PixelsToLatLong(int x, int y, int level) {
		// No +0.5 here, so a pixel maps back to its north-west corner; (128, 128) at level 0 gives
		// lon 0, lat 0.
		double size = 256L << level;
		double mx = clip(x, 0, size - 1) / size - 0.5;
		double my = 0.5 - clip(y, 0, size - 1) / size;
		CDPoint pt = new CDPoint();
		pt.x = 360 * mx;
		pt.y = 90 - 360 * Math.atan(Math.exp(-my * 2 * Math.PI)) / Math.PI;
		return pt;
	}
}
