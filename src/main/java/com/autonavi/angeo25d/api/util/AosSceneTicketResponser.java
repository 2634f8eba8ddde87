package com.autonavi.angeo25d.api.util;

import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the lowest current_price found in ticket_list; -1 means no ticket price has been read.
 */
public class AosSceneTicketResponser extends AbstractAOSResponser {
	public double lowestPrice = -1;

	@Override
	public String getErrorDesc(int i) {
		return null;
	}
	public void parser(byte[] datas) throws UnsupportedEncodingException, JSONException {
		super.parseHeader(datas);
		if (errorCode == 1) {
			String mStrData = null;
			mStrData = new String(datas, "UTF-8");
			JSONObject body = new JSONObject(mStrData);
			JSONArray ulitList = body.getJSONArray("ticket_list");

			if (ulitList != null) {
				for (int i = 0; i < ulitList.length(); ++i) {
					JSONObject ticketObj = ulitList.getJSONObject(i);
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
