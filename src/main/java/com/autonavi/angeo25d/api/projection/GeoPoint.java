package com.autonavi.angeo25d.api.projection;

import java.io.Serializable;

/**
 * Integer point; the fixed serialVersionUID keeps serialized copies readable while the fields stay
 * unchanged.
 */
public class GeoPoint implements Serializable {

    private static final long serialVersionUID = 927014135610245467L;

    /**
     * The x-coordinate of this {@code Point}.
     *
     */
    public int x;

    /**
     * The y-coordinate of this {@code Point}.
     *
     */
    public int y;

    public GeoPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public GeoPoint() {
    }

    /**
     * The fields are plain ints, so this copy shares no state with the original.
     */
    public GeoPoint getCopy() {
        return new GeoPoint(this.x, this.y);
    }

}
