package com.autonavi.angeo25d.api.jni.util;

/**
 * Plain gate record; _type holds an int code and pData is untyped extra data.
 */
public class GateInfo {
    public String id = null;	//gate ID
    public String poiid = null; //poi ID
    public String poiname = null; //poi名称
    public double lat = 0.0; //gate维度
    public double lon = 0.0; //gate经度
    public double heading = 0.0; //gate朝向角
    public int _type = 0;         //gate类型
    public Object pData = null; //其它信息
}
