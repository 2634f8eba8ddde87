/*
 * Builds its request URL from the POI id and pmode through AosSceneTicketInfo, and turns the reply
 * bytes into an AosSceneTicketResponser.
 */
package com.autonavi.angeo25d.api.util;

import android.content.Context;

import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;
import com.autonavi.minimap.net.manager.task.BaseTask;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AosTicketInfoTask extends BaseTask{
	private String mPoiId;
	private String mPmode;
	public AosTicketInfoTask(Context context, String path,
			OnTaskEventListener<?> callback,String poiid,String pmode) {
		super(context, path, callback);
		mPoiId = poiid;
		mPmode = pmode;
	}
	/**
	 * Encoding and JSON failures are printed and swallowed, so the caller always gets a responser.
	 * Its lowestPrice holds whatever was found before the failure, or -1 if nothing was.
	 */
	protected AbstractAOSResponser parserAndGet(byte[] datas) {
		AosSceneTicketResponser response = new AosSceneTicketResponser();
		try {
			response.parser(datas);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	protected String prepareURL() {
		return new AosSceneTicketInfo(mPoiId,mPmode).getURL();
	}
}
