/*
 * Serializable record of a place: its id, name and the dlon and dlat coordinates.
 */
package com.autonavi.angeo25d.api.util;

import java.io.Serializable;

/**
 * 地点
 * 
 * 
 */
public class AnGeoPOI implements Serializable {

	private static final long serialVersionUID = 5383740808984747974L;
	public String id;
    public String name;
    public double dlon;
    public double dlat;
}
