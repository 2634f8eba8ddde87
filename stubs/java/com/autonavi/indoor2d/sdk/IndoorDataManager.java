// Stand-in for the indoor-map SDK's data manager: holds the building last loaded, read from
// buildings.json in the stand-in data folder (system property "stubs.data", else "stubs/data").
package com.autonavi.indoor2d.sdk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class IndoorDataManager {
	private static IndoorDataManager sInstance;

	private int[] mFloorIds;
	private TreeMap<Integer, String> mFloorsAlias;
	private double[] mBounds;

	public static synchronized IndoorDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new IndoorDataManager();
		}
		return sInstance;
	}

	/** Loads the building; false when the data file or the building is missing. */
	public boolean loadBuilding(String buildingId) {
		try {
			String dir = System.getProperty("stubs.data", "stubs/data");
			JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "buildings.json")),
					StandardCharsets.UTF_8));
			JSONObject building = all.optJSONObject(buildingId);
			if (building == null) {
				return false;
			}
			JSONArray floors = building.getJSONArray("floors");
			int[] ids = new int[floors.length()];
			TreeMap<Integer, String> alias = new TreeMap<Integer, String>();
			for (int i = 0; i < ids.length; i++) {
				JSONObject floor = floors.getJSONObject(i);
				ids[i] = floor.getInt("id");
				alias.put(ids[i], floor.getString("alias"));
			}
			JSONArray box = building.getJSONArray("bounds");
			double[] bounds = new double[4];
			for (int i = 0; i < 4; i++) {
				bounds[i] = box.getDouble(i);
			}
			mFloorIds = ids;
			mFloorsAlias = alias;
			mBounds = bounds;
			return true;
		} catch (IOException | JSONException e) {
			Log.e("IndoorDataManager", "cannot load " + buildingId, e);
			return false;
		}
	}

	/** Floor ids of the loaded building in display order. */
	public int[] getAllFloorIds() {
		return mFloorIds;
	}

	public TreeMap<Integer, String> getFloorsAlias() {
		return mFloorsAlias;
	}

	/** minLon, minLat, maxLon, maxLat. */
	public double[] getBounds() {
		return mBounds;
	}
}
