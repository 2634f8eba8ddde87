/*
 * Plain data holder for one link: heading and pitch angles, id, road name and scene name.
 */
package com.autonavi.angeo25d.api.jni.util;

public class LinkInfo {
    public double heading = 0.0;												//朝向角
    public double pitch = 0.0;													//俯仰偏角
    public String id = null;														//ID
    public String roadname = null;												//路名
    public String scenename = null;												//场景名称
}
