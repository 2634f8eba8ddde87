/*
 * Parses a POI search reply and keeps the id of the first POI, leaving poiid null when the header
 * code is not 1 or the list is empty.
 */
package com.autonavi.angeo25d.api.util;

import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AosPoiSceneResponser extends AbstractAOSResponser {

	public String poiid = null;

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		super.parseHeader(data);
		if (errorCode == 1) {
			JSONObject body = new JSONObject(new String(data, "UTF-8"));
			// getJSONArray throws JSONException when poi_list is absent, and that reaches the
			// caller with poiid still null; a first entry without an id also leaves it null.
			JSONArray poi_list = body.getJSONArray("poi_list");
	        AnGeo25D.LogE("scene.debug", "poi_list" + poi_list.toString());
			if (null != poi_list) {
				// only the first POI is used
				for (int i = 0; i < poi_list.length(); i++) {
					poiid = poi_list.getJSONObject(i).optString("id", null);
			        AnGeo25D.LogE("scene.debug", "pioid" + poiid);
					break;
				}
			}

		}

	}

	public String getErrorDesc(int errorCode) {
		return null;
	}

}
