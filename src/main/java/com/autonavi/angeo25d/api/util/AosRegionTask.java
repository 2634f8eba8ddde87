/*
 * Network task that builds a fresh AosRegionInfo URL from the stored coordinates and parses the
 * reply into an AosRegionResponser.
 */
package com.autonavi.angeo25d.api.util;

import android.content.Context;

import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;
import com.autonavi.minimap.net.manager.task.BaseTask;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AosRegionTask extends BaseTask {

	private double longitude;
	private double latitude;

	public AosRegionTask(Context context, String jobId,
			OnTaskEventListener<?> listener, double longtitude, double latitude) {
		super(context, jobId, listener);
		this.longitude = longtitude;
		this.latitude = latitude;
	}

	@Override
	protected AbstractAOSResponser parserAndGet(byte[] results) {
		// Parse errors are printed and swallowed; the responder is returned anyway, with fields
		// read before the failure set and the rest null.
		AosRegionResponser regionResponser = new AosRegionResponser();
		try {
			regionResponser.parser(results);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regionResponser;
	}

	@Override
	protected String prepareURL() {
		return new AosRegionInfo(longitude, latitude).getURL();
	}
}
