/*
 * Category IDs and the invalid-ID marker shared by the mapping and manager classes.
 */
package com.amap.plugin.Datacenter;

public class IIDMapping {

	public static final int IDMapping_MAIN = 0;
	
	public static int IDMAPPINF_INVALID_ID = -1;
	
	public static final int IDMapping_DEMO = 900;

}
