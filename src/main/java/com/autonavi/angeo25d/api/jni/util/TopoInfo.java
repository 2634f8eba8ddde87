/*
 * Describes one jump target: distance, heading and pitch, icon and model locations, id, name, road
 * name and a type string.
 */
package com.autonavi.angeo25d.api.jni.util;

public class TopoInfo {
    public double distance = 0.0;												//跳转距离
    public double heading = 0.0;													//朝向角
    public double pitch = 0.0;														//俯仰偏角
    public String icon_url = null;												//图标地址
    public String id = null;														//ID
    public String mesh_url = null;												//模型地址
    public String name = null;													//名称
    public String roadname = null;												//路名
    public String type = null;
}
