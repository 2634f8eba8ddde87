package com.autonavi.angeo25d.api.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AosSceneTicketResponserTest {
	private static double lowest(String reply) throws Exception {
		AosSceneTicketResponser r = new AosSceneTicketResponser();
		r.parser(reply.getBytes("UTF-8"));
		return r.lowestPrice;
	}

	@Test
	public void lowestCurrentPriceWinsAndNoTicketOrAFailedReplyGivesMinusOne() throws Exception {
		assertEquals(15.0, lowest("{\"code\":1,\"ticket_list\":[{\"current_price\":\"30.00\"},"
				+ "{\"current_price\":\"15.00\"},{\"current_price\":\"20\"}]}"), 0);
		assertEquals(30.0, lowest("{\"code\":1,\"ticket_list\":[{\"current_price\":\"30\"},{},"
				+ "{\"current_price\":\"40\"}]}"), 0);
		assertEquals(-1, lowest("{\"code\":1,\"ticket_list\":[]}"), 0);
		assertEquals(-1, lowest("{\"code\":0}"), 0);
	}
}
