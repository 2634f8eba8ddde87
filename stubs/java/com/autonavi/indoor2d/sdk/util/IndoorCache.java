// Stand-in for the indoor-map SDK's cache settings.
package com.autonavi.indoor2d.sdk.util;

public class IndoorCache {
	public static boolean isRequestBrandIcon = true;
}
