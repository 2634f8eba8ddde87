/*
 * Immutable record of a panorama's identifiers, names and coordinates. Each field is set once by
 * the constructor and read through a getter; there are no setters.
 */
package com.amap.plugin.panorama.api;

/**
 * The loaded panorama's place as the engine reports it; road_lat/road_lon are the position on the
 * road, 0 when the panorama is not on one.
 */
public class ViewPoint {
	private String id;
	private String poiId;
	private String scenename;
	private String roadname;
	private String viewSpotName;
	private String exitPanoId;
	private String viewSpotList;
	/**
	 * Held as double, unlike PanoramaPOI, which narrows its position to float.
	 */
	private double lat;
	private double lon;
	private double road_lat;
	private double road_lon;

	/**
	 * The seven strings come first, then lat, lon, road_lat, road_lon. All four coordinates are
	 * double, so swapping two of them still compiles.
	 */
	public ViewPoint(String id, String poiId, String scenename, String roadname,
			String viewSpotName, String exitPanoId, String viewSpotList,
			double lat, double lon, double road_lat, double road_lon) {
		this.id = id;
		this.poiId = poiId;
		this.scenename = scenename;
		this.roadname = roadname;
		this.viewSpotName = viewSpotName;
		this.exitPanoId = exitPanoId;
		this.viewSpotList = viewSpotList;
		this.lat = lat;
		this.lon = lon;
		this.road_lat = road_lat;
		this.road_lon = road_lon;
	}

	public String getId() {
		return id;
	}

	public String getPoiId() {
		return poiId;
	}

	public String getScenename() {
		return scenename;
	}

	public String getRoadname() {
		return roadname;
	}

	public String getViewSpotName() {
		return viewSpotName;
	}

	public String getExitPanoId() {
		return exitPanoId;
	}

	public String getViewSpotList() {
		return viewSpotList;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getRoad_lat() {
		return road_lat;
	}

	public double getRoad_lon() {
		return road_lon;
	}
}
