package com.autonavi.angeo25d.api.projection;

/**
 * Double-precision point with no constructors, so both fields start at 0.0.
 */
public class CDPoint {

    /**
     * The x-coordinate of this {@code Point}.
     *
     */
    public double x;

    /**
     * The y-coordinate of this {@code Point}.
     *
     */
    public double y;
}
