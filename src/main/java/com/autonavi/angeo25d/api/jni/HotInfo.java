package com.autonavi.angeo25d.api.jni;

/**
 * Plain data holder; lon and lat start at 0.0, the strings at null.
 */
public class HotInfo {
	public double lon = 0.0;			//经度
	public double lat = 0.0;			//纬度
    public String id;					//热点ID
    public String name;					//热点名称
    public String shortname;			//热点短名称
    public String discounttype;	//折扣类型
}
