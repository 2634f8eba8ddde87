/*
 * Mutable holder of one panorama place, filled through its setters. PanoramaController2 receives
 * one on each finished load and reads its name, view-spot name, longitude and latitude from it.
 */
package com.amap.plugin.panorama.api;

public class PanoramaPOI {
	/**
	 * Kept as float although the setters take double: a longitude between 64 and 128 degrees is
	 * stored in steps of 2^-17 (about 7.6e-6) degrees, under a metre.
	 */
	private float lat;
	private float lon;
	/**
	 * Separate from poiID; each has its own setter.
	 */
	private String id;
	private String poiID;
	private String name;
	private String roadname;
	private String viewSpotName;
	private String exitPanoId;
	private float exitHeading;
	private String viewSpotList;

	public float getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = (float) lat;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = (float) lon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPoiID(String poiID) {
		this.poiID = poiID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoadname(String roadname) {
		this.roadname = roadname;
	}

	public String getViewSpotName() {
		return viewSpotName;
	}

	public void setViewSpotName(String viewSpotName) {
		this.viewSpotName = viewSpotName;
	}

	public void setExitPanoId(String exitPanoId) {
		this.exitPanoId = exitPanoId;
	}

	public void setExitHeading(float exitHeading) {
		this.exitHeading = exitHeading;
	}

	public String getViewSpotList() {
		return viewSpotList;
	}

	public void setViewSpotList(String viewSpotList) {
		this.viewSpotList = viewSpotList;
	}
}
