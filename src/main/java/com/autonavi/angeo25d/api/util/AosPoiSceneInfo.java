/*
 * Same POI keyword search as AosPoiNoCitySceneInfo plus a city parameter; AosPoiSceneTask picks
 * this class whenever its city is non-null.
 */
package com.autonavi.angeo25d.api.util;

import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.minimap.net.Sign;
import com.autonavi.server.aos.request.AosRequestor;
import com.autonavi.server.aos.request.Parameter;
import com.autonavi.server.aos.request.QueryURL;

@QueryURL(url = "ws/mapapi/poi/info/?")
public class AosPoiSceneInfo extends AosRequestor {
	@Parameter(key = "query_type")
	public String query_type = "TQUERY";
	@Parameter(key = "data_type")
	public String data_type = "POI";
	@Parameter(key = "range")
	public int range = 2000;
	@Parameter(key = "query_acs")
	public boolean query_acs = true;
	@Parameter(key = "category")
	public String category = "110000|110100|110101|110102|110103|110104|110105|110200|110201|110202|110203|110204|110205|110206|110207|110208";
	@Parameter(key = "keywords")
	public String keywords;
	@Parameter(key = "city")
	public String city;

	public AosPoiSceneInfo(String keywords, String city) {
		this.keywords = keywords;
		this.city = city;
		// The city is sent but not signed: with keywords X the signature is computed over X
		// followed directly by the category list.
		this.signature = Sign.getSign(keywords + category);
		AnGeo25D.LogE("scene.debug", "keywords :" + keywords);
	}

	public String getURL() {
	     AnGeo25D.LogD("scene.debug", "Poi请求is: " + getURL(this));
		return getURL(this);
	}
}
