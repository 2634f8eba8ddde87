// Stand-in for the host app's AOS request base: builds the URL from the class's annotations.
package com.autonavi.server.aos.request;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

public class AosRequestor {
	/** The AOS base, the same value as Indoor2dController.aosUrl. */
	private static final String AOS_URL = "http://m5.amap.com/";

	public String signature;

	/**
	 * AOS base + @QueryURL path + each non-null @Parameter field as key=value (URL-encoded,
	 * declaration order) + sign.
	 */
	public String getURL(AosRequestor requestor) {
		StringBuilder sb = new StringBuilder(AOS_URL);
		sb.append(requestor.getClass().getAnnotation(QueryURL.class).url());
		try {
			for (Field f : requestor.getClass().getDeclaredFields()) {
				Parameter p = f.getAnnotation(Parameter.class);
				Object value = p == null ? null : f.get(requestor);
				if (value != null) {
					sb.append(p.key()).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append('&');
				}
			}
			sb.append("sign=").append(URLEncoder.encode(String.valueOf(requestor.signature), "UTF-8"));
		} catch (IllegalAccessException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
