// Stand-in for the host app's device/app request parameters (the host fills the fields).
package com.autonavi.minimap.net;

public class NetworkParam {
	public static String div = "";
	public static String dip = "";
	public static String dic = "";
	public static String diu = "";

	public static String getDiv() {
		return div;
	}

	public static String getDip() {
		return dip;
	}

	public static String getDic() {
		return dic;
	}

	public static String getDiu() {
		return diu;
	}
}
