// Stand-in for the host app's click-log interface handed to the plug-in.
package com.autonavi.minimap.map25dplugin;

import org.json.JSONObject;

public interface IMap25DPluginLogMgr {
	void addClickLog(int pageId, int buttonId, JSONObject json);
}
