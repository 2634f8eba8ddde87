/*
 * Reads a ticket-list reply as UTF-8 JSON and keeps the smallest current_price across its tickets
 * in lowestPrice. Tickets are read only when the inherited errorCode is 1 after parseHeader.
 */
package com.autonavi.angeo25d.api.util;

import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AosSceneTicketResponser extends AbstractAOSResponser {
	/**
	 * -1 means no price found yet. It also lets the first priced ticket win the comparison in the
	 * loop.
	 */
	public double lowestPrice = -1;

	@Override
	public String getErrorDesc(int i) {
		return null;
	}
	public void parser(byte[] datas) throws UnsupportedEncodingException, JSONException {
		super.parseHeader(datas);
		if (errorCode == 1) {
			JSONObject body = new JSONObject(new String(datas, "UTF-8"));
			JSONArray ticketList = body.getJSONArray("ticket_list");

			if (ticketList != null) {
				for (int i = 0; i < ticketList.length(); ++i) {
					JSONObject ticketObj = ticketList.getJSONObject(i);
					String priceCurrent = ticketObj.optString("current_price",
							"-1");
					double currentPrice = Double.parseDouble(priceCurrent);

					// A ticket whose current_price is missing gives -1 and is passed over.
					if (currentPrice != -1 && (lowestPrice == -1 || currentPrice < lowestPrice))
						lowestPrice = currentPrice;
				}
			}
		}
	}
}
