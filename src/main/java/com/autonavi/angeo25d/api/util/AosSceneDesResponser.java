/*
 * Parses a scene description reply: from the first deep entry it takes intro, level and two
 * opening times, and from that entry's first picture the title as sceneName.
 */
package com.autonavi.angeo25d.api.util;

import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AosSceneDesResponser extends AbstractAOSResponser {

	public String description = null;

	public String level = null;

	public String openTime = null;

	public String openTime2 = null;
	
	public String sceneName = null;

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		super.parseHeader(data);
		String reply = new String(data, "UTF-8");
		// With a header code other than 1, or an empty deep array, every field stays null.
		if (errorCode == 1) {
			JSONObject body = new JSONObject(reply);
			JSONObject poiinfo = body.getJSONObject("poiinfo");
			JSONArray deep = poiinfo.getJSONArray("deep");
			if (null != deep && deep.length() != 0) {
				JSONObject infoObject = deep.getJSONObject(0);
				// Keys are read with getString, so a missing one throws and leaves the later
				// fields null; a missing pic_info throws after the four text fields are set.
				description = infoObject.getString("intro");
				level = infoObject.getString("level");
				openTime = infoObject.getString("opentime");
				openTime2 = infoObject.getString("opentime2");
				
				JSONArray pic_info= infoObject.getJSONArray("pic_info");
				if(null != pic_info && pic_info.length()!=0){
					JSONObject scene = pic_info.getJSONObject(0);
					sceneName = scene.getString("title");
				}
			}

		}

	}

	public String getErrorDesc(int errorCode) {
		return null;
	}

}
