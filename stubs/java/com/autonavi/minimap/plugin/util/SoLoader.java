// Stand-in for the host app's native-library loader for plug-ins.
package com.autonavi.minimap.plugin.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class SoLoader {
	public static String m_strAPKPath = null;

	private static SoLoader sInstance = null;

	public static synchronized SoLoader GetInstance() {
		if (sInstance == null) {
			sInstance = new SoLoader();
		}
		return sInstance;
	}

	/**
	 * Loads lib<name>.so from the plug-in path when it is there, else from the system library path.
	 */
	public void Load(Context context, String strLibName, String strAPKPath) {
		try {
			File f = strAPKPath == null ? null : new File(strAPKPath, "lib" + strLibName + ".so");
			if (f != null && f.isFile()) {
				System.load(f.getAbsolutePath());
			} else {
				System.loadLibrary(strLibName);
			}
		} catch (Throwable e) {
			Log.e("SoLoader", "cannot load " + strLibName + ": " + e);
		}
	}
}
