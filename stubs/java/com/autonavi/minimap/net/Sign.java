// Stand-in for the host app's request signer: hex MD5 of the text.
package com.autonavi.minimap.net;

import java.security.MessageDigest;

public class Sign {
	public static String getSign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
