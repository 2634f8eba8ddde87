/*
 * Network task that builds an AosSceneDesInfo URL for a POI id and parses the reply into an
 * AosSceneDesResponser.
 */
package com.autonavi.angeo25d.api.util;

import android.content.Context;

import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;
import com.autonavi.minimap.net.manager.task.BaseTask;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AosSceneDesTask extends BaseTask{

	private String poiid;

	public AosSceneDesTask(Context context, String jobId,
			OnTaskEventListener<?> listener, String poiid) {
		super(context, jobId, listener);
		this.poiid = poiid;
	}

	@Override
	protected AbstractAOSResponser parserAndGet(byte[] results) {
		// JSON or encoding errors are only printed, so callers get the responder with fields read
		// before the failure set and the rest null.
		AosSceneDesResponser sceneDesResponser = new AosSceneDesResponser();
		try {
			sceneDesResponser.parser(results);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sceneDesResponser;
	}

	@Override
	protected String prepareURL() {
		return new AosSceneDesInfo(poiid).getURL();
	}
}
