/*
 * Holds one floor marker: floor id, marker name and pitch angle.
 */
package com.autonavi.angeo25d.api.jni.util;

public class IndoorMarkInfo {
    public String floorid = null; //index
    public String markname = null; //楼层标记名
    public double pitch = 0.0; //俯仰偏角
}
