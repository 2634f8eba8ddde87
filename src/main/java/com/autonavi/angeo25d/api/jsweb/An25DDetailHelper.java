/*
 * Bean holding the parameters of one detail view: coordinates, city name, layer, level, pitch,
 * heading and a URL, each with a getter and setter. Values are read back exactly as set, with no
 * checks or derived state; unset numbers read as 0 and strings as null.
 */
package com.autonavi.angeo25d.api.jsweb;

public class An25DDetailHelper {
	private double lon;
	private double lat;
	private String cityname;
	private String layer;
	private int level;
	private int pitch;
	private String url;
	private float heading;
		
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getLayer() {
		return layer;
	}
	public void setLayer(String layer) {
		this.layer = layer;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getPitch() {
		return pitch;
	}
	public void setPitch(int pitch) {
		this.pitch = pitch;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public float getHeading() {
		return heading;
	}
	public void setHeading(float heading) {
		this.heading = heading;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	

}
