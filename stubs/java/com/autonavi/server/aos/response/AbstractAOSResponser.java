// Stand-in for the host app's AOS response base: the JSON "code" is the error code (1 = success).
package com.autonavi.server.aos.response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAOSResponser {
	public int errorCode;

	protected void parseHeader(byte[] data) throws UnsupportedEncodingException, JSONException {
		errorCode = new JSONObject(new String(data, "UTF-8")).getInt("code");
	}

	public abstract void parser(byte[] data) throws UnsupportedEncodingException, JSONException;

	public abstract String getErrorDesc(int errorCode);
}
