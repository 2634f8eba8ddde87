// Stand-in for the host app's settings interface handed to the plug-in.
package com.autonavi.minimap.map25dplugin;

public interface IMap25DPluginSetMgr {
	String getMapBaseStorage();

	boolean isScreenOn();
}
