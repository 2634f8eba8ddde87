/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.amap.plugin.panorama.api;

public class PanoramaStatus {
}
