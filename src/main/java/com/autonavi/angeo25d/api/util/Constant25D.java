/*
 * Constants: CommonData keys, a default angle of 30, panorama type codes from -1 to 2, and a scale
 * range of 15 to 20.
 */
package com.autonavi.angeo25d.api.util;

public class Constant25D {
    
    // CommonData key
    public static final String KEY_DATA_MAP25D = "map25D_data";
    public static final String KEY_DATA_STREETVIEW = "streetview_data";
    
    public static final int DEFAULT_ANGLE = 30;
    
    /**
     * -1 sits outside the three known types, so an unset type never matches any of them.
     */
    public static final int PANO_TYPE_UNKNOWN  = -1;
    /** 街景*/
    public static final int PANO_TYPE_STREET   = 0;
    /** 全景*/
    public static final int PANO_TYPE_PANORAMA = 1;
    /** 室内*/
    public static final int PANO_TYPE_INDOOR   = 2;
    
    public static final int MIN_SCALE_25D = 15;//15
    public static final int MAX_SCALE_25D = 20;//20
}
