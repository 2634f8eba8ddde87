/*
 * Network task that searches POIs by keyword: prepareURL builds the request URL and parserAndGet
 * turns the raw reply bytes into an AosPoiSceneResponser.
 */
package com.autonavi.angeo25d.api.util;

import android.content.Context;

import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;
import com.autonavi.minimap.net.manager.task.BaseTask;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AosPoiSceneTask extends BaseTask{

	private String keyword;

	private String city;

	public AosPoiSceneTask(Context context, String jobId,
			OnTaskEventListener<?> listener, String keyword, String city) {
		super(context, jobId, listener);
		this.keyword = keyword;
		this.city = city;
	}

	@Override
	protected AbstractAOSResponser parserAndGet(byte[] results) {
		// Parse errors are only printed; the responder is still returned with poiid null, so a
		// failed parse looks like a reply without POIs.
		AosPoiSceneResponser poiSceneResponser = new AosPoiSceneResponser();
		try {
			poiSceneResponser.parser(results);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poiSceneResponser;
	}

	@Override
	protected String prepareURL() {
		// A null city selects the request without a city parameter.
		return city != null ? new AosPoiSceneInfo(keyword, city).getURL()
				: new AosPoiNoCitySceneInfo(keyword).getURL();
	}
}
