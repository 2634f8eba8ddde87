package com.autonavi.amap.mapcore2d;

/**
 *double point，double point class
 */
public class DPoint {
    /**
     * Plain mutable pair of doubles; the fields are public and never checked.
     */
    public double x;
    public double y;
}
