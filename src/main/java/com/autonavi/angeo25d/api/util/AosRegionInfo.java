/*
 * Reverse geocoding request for one longitude and latitude, sent as ws/mapapi/geo/reversecode/
 * parameters.
 */
package com.autonavi.angeo25d.api.util;

import com.autonavi.minimap.net.Sign;
import com.autonavi.server.aos.request.AosRequestor;
import com.autonavi.server.aos.request.Parameter;
import com.autonavi.server.aos.request.QueryURL;

@QueryURL(url = "ws/mapapi/geo/reversecode/?")
public class AosRegionInfo extends AosRequestor {
	@Parameter(key = "longitude")
	public double longitude;
	@Parameter(key = "latitude")
	public double latitude;

	public AosRegionInfo(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
		// The empty string forces text concatenation instead of adding the doubles: 116.4 and 39.9
		// are signed as 116.439.9, not as their sum.
		this.signature = Sign.getSign(longitude + "" + latitude);
	}

	public String getURL() {
		return getURL(this);
	}
}
