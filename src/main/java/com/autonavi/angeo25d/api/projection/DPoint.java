package com.autonavi.angeo25d.api.projection;

/**
 * Double-precision point; the no-argument constructor leaves both fields at 0.0.
 */
public class DPoint {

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


    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }


    public DPoint() {

    }
}
