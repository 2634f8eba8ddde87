/*
 * Request for the ticket list of one POI, sent to ws/valueadded/scenic/tickets_list with the POI
 * id as its only parameter.
 */
package com.autonavi.angeo25d.api.util;

import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.minimap.net.Sign;
import com.autonavi.server.aos.request.AosRequestor;
import com.autonavi.server.aos.request.Parameter;
import com.autonavi.server.aos.request.QueryURL;

@QueryURL(url = "ws/valueadded/scenic/tickets_list?")
public class AosSceneTicketInfo extends AosRequestor {
	@Parameter(key = "poiid")
	public String poiid;

	public AosSceneTicketInfo(String poiid, String pmode) {
		this.poiid = poiid;
		// The signature is computed over the POI id alone.
		this.signature = Sign.getSign(poiid);
	}

	public String getURL() {
		AnGeo25D.LogD("scene.debug", "ticket请求is: " + getURL(this));
		return getURL(this);
	}
}
