package com.autonavi.angeo25d.api.jsweb;

/**
 *
 *  poi详情的辅助类
 *
 */
public class PoiDetailHelper {
	private boolean isGPSPoint = false;		//是否为GPS点
	private boolean isGeoCode = false;	//是否为地图点击
	
	private  POI curPoi = null;

	public boolean isGPSPoint() {
		return isGPSPoint;
	}

	public boolean isGeoCode() {
		return isGeoCode;
	}
	
	/**
	 * 设置当前的Poi
	 * @param poi
	 */
	public void setPoi(POI poi)
	{
		curPoi = poi;
	}
	
	/**
	 * 当前的Poi
	 * @return
	 */
	public POI getPoi()
	{
		return curPoi;
	}
	
	/**
	 * 当前poi是否保存
	 * @return
	 */
	public boolean isSave() 
	{
		// curPoi may be null; checkSave ignores its argument, so no check is needed here.
		return checkSave(curPoi);
	}
	/**
	 * 判断POI是否已保存，目前始终返回false
	 * @param poi
	 */
	public boolean checkSave(POI poi)
	{
		return false;
	}

}
