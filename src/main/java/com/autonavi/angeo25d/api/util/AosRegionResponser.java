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
		// Every field is read with getString, so any missing key throws JSONException and later
		// fields stay null.
		if (errorCode == 1) {
			String mStrData = new String(data, "UTF-8");
			JSONObject mDataObject = new JSONObject(mStrData);
			areacode = mDataObject.getString("areacode");
			city = mDataObject.getString("city");
			province = mDataObject.getString("province");
		}

	}

	public String getErrorDesc(int errorCode) {
		return null;
	}

}
