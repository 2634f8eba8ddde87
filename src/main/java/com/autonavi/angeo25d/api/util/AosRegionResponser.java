/*
 * Reads the area code, city and province of a reverse geocoding reply, only when the header code
 * is 1.
 */
package com.autonavi.angeo25d.api.util;

import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回的区域数据
 * 
 */
public class AosRegionResponser extends AbstractAOSResponser {

	public String areacode;
	public String city;
	public String province;

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		super.parseHeader(data);
		if (errorCode == 1) {
			JSONObject body = new JSONObject(new String(data, "UTF-8"));
			// Each key is required; if city is missing, getString throws after areacode is set,
			// leaving city and province null.
			areacode = body.getString("areacode");
			city = body.getString("city");
			province = body.getString("province");
		}

	}

	public String getErrorDesc(int errorCode) {
		return null;
	}

}
