// Stand-in for the host app's interface to the plug-in's fragment manager.
package com.autonavi.minimap.plugin;

import android.os.Bundle;

public interface IFragmentManagerMain {
	void setPlugInPath(String strPath);

	void onCreateRestoreAllState(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);
}
