/*
 * Scene description request for one POI id with fixed mode, cms_ver and deepcount values, sent to
 * ws/valueadded/deepinfo/search.
 */
package com.autonavi.angeo25d.api.util;

import android.util.Log;

import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.minimap.net.Sign;
import com.autonavi.server.aos.request.AosRequestor;
import com.autonavi.server.aos.request.Parameter;
import com.autonavi.server.aos.request.QueryURL;

@QueryURL(url = "ws/valueadded/deepinfo/search?")
public class AosSceneDesInfo extends AosRequestor {
	@Parameter(key = "mode")
	public int mode = 2;
	@Parameter(key = "cms_ver")
	public int cms_ver = 5;
	@Parameter(key = "deepcount")
	public int deepcount = 1;
	@Parameter(key = "poiid")
	public String poiid;

	public AosSceneDesInfo(String poiid) {
		this.poiid = poiid;
		AnGeo25D.LogE("scene.debug", "poiid :" + poiid);
		// The signature covers the POI id followed by mode as text: id P with mode 2 is signed as
		// P2, so changing mode after construction leaves it stale.
		this.signature = Sign.getSign(poiid + mode);
	}

	public String getURL() {
		Log.e("scene.debug", "简介请求is："+getURL(this));
		AnGeo25D.LogD("scene.debug", "简介请求is: " + getURL(this));
		return getURL(this);
	}
}
