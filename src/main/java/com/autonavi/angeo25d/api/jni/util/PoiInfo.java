/*
 * Holds one point's data: point and road coordinates, heading, pitch and roll, height, names, exit
 * direction, scene and version strings, plus arrays of topology, gate and link entries. clear()
 * returns the object to its freshly built state so it can be filled again, and the three getters
 * hand back the arrays typed as Object[].
 */
package com.autonavi.angeo25d.api.jni.util;

public class PoiInfo {
    public double heading = 0.0;												//朝向角
    public double height = 0.0;													//高度
    public double lat = 0.0;													//纬度
    public double lat_road = 0.0;												//道路纬度
    public double lon = 0.0;													//经度
    public double lon_road = 0.0;												//道路经度
    public double pitch = 0.0;													//俯仰偏角
    public double roll = 0.0;													//翻转偏角
    public double exitheading = 0.0;                                                //退出朝向角
    public String id = null;														//ID
    public String name = null;													//名称
    public String roadname = null;												//道路名称
    public String exitpanoid = null;                                                //退出PANO ID
    public String viewspotList = null;                                    //视点列表
    public String viewspotname = null;										    //当前视点名称
    public String version = null;                                            //版本号
    public String sceneame = null;                                        //场景名
    public String sceneinfo = null;                                        //场景信息
    public int kind = 0;															//type
    public TopoInfo[] topoInfo = null;
    public GateInfo[] gateInfo = null;
    public LinkInfo[] linkInfo = null;

    /**
     * Resets all fields to their declared initial values; a field added to the class must be added
     * here too or its old value survives the reset.
     */
    public void clear() {
        heading = 0.0;
        height = 0.0;
        lat = 0.0;
        lat_road = 0.0;
        lon = 0.0;
        lon_road = 0.0;
        pitch = 0.0;
        roll = 0.0;
        exitheading = 0.0;
        id = null;
        name = null;
        roadname = null;
        exitpanoid = null;
        viewspotList = null;
        viewspotname = null;
        version = null;
        sceneame = null;
        sceneinfo = null;
        kind = 0;
        topoInfo = null;
        gateInfo = null;
        linkInfo = null;
    }

    /**
     * Returns the stored array reference itself as Object[]; null after clear() or before it is
     * set.
     */
    public Object[] getGateInfo() {
        return gateInfo;
    }

    public Object[] getTopoInfo() {
        return topoInfo;
    }

    public Object[] getLinkInfo() {
        return linkInfo;
    }
}
