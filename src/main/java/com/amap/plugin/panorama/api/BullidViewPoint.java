/*
 * Mutable holder for one panorama view point. It stores a position as longitude and latitude, a
 * heading, string ids for floor, POI, target and back point, a back panorama id with its own
 * heading, and a building id with a floor number. It has no logic beyond getters, setters and
 * toString. Seven of its values are the same ones PanoramaApiCallBack.OnGateClick passes, in a
 * different order.
 */
package com.amap.plugin.panorama.api;

public class BullidViewPoint {
	private double longitude;
	private double latitude;
	/**
	 * heading is a double while backHeading is a float, so copying a heading into backHeading
	 * narrows it to float precision.
	 */
	private double heading;
	private String floorid;
	private String poiid;
	private String toid;
	private String backid;
	private String backPanoID;
	private float backHeading;
	
	private String buildingID;
	/**
	 * Stored as a float rather than an int, so a fractional floor value is kept as given.
	 */
	private float floorNum;
	public String getBackPanoID() {
		return backPanoID;
	}
	public void setBackPanoID(String backPanoID) {
		this.backPanoID = backPanoID;
	}
	public float getBackHeading() {
		return backHeading;
	}
	public void setBackHeading(float backHeading) {
		this.backHeading = backHeading;
	}
	public String getBuildingID() {
		return buildingID;
	}
	public void setBuildingID(String buildingID) {
		this.buildingID = buildingID;
	}
	public float getFloorNum() {
		return floorNum;
	}
	public void setFloorNum(float floorNum) {
		this.floorNum = floorNum;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getHeading() {
		return heading;
	}
	public void setHeading(double heading) {
		this.heading = heading;
	}
	public String getFloorid() {
		return floorid;
	}
	public void setFloorid(String floorid) {
		this.floorid = floorid;
	}
	public String getPoiid() {
		return poiid;
	}
	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}
	public String getToid() {
		return toid;
	}
	public void setToid(String toid) {
		this.toid = toid;
	}
	public String getBackid() {
		return backid;
	}
	public void setBackid(String backid) {
		this.backid = backid;
	}
	@Override
	public String toString() {
		// Lists all eleven fields. Unset strings print as null and unset numbers as 0.0.
		return "BullidViewPoint [longitude=" + longitude + ", latitude="
				+ latitude + ", heading=" + heading + ", floorid=" + floorid
				+ ", poiid=" + poiid + ", toid=" + toid + ", backid=" + backid
				+ ", backPanoID=" + backPanoID + ", backHeading=" + backHeading
				+ ", buildingID=" + buildingID + ", floorNum=" + floorNum + "]";
	}
}
