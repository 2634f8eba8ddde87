/*
 * Implements the key-value store over Android SharedPreferences. Each value is stored as the
 * string from generate, and each list as a JSON array of such strings. Reads pass the stored
 * string to a caller-supplied helper whose parse builds the result. Every write runs under a lock
 * on the SharedPreferences object and commits synchronously.
 */
package com.amap.plugin.Datacenter.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.amap.plugin.Datacenter.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SpOpenHelperImpl implements IDbOpenHelper
{			
	private SharedPreferences mSharedPreferences;

	public SpOpenHelperImpl(Context context,String prefsName){
		// Multi-process mode is used only when Utils.hasHoneycomb() is true; otherwise the
		// preferences open in private mode.
		mSharedPreferences = context.getSharedPreferences(prefsName, Utils.hasHoneycomb() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
	}
	
	public SpOpenHelperImpl(SharedPreferences sp){
		mSharedPreferences = sp;
	}
	
	public IDbMediumHelper get(String key, IDbMediumHelper helper)
	{
		IDbMediumHelper ret = null;
		String sJo = mSharedPreferences.getString(key, null);
		if (sJo != null){
			// The helper serves only as a parser, and the result is whatever parse builds. A
			// missing key returns null without calling it.
			ret = helper.parse(sJo);
		}
		return ret;
	}

	public List<IDbMediumHelper> getArray(String key, IDbMediumHelper helper)
	{
		List<IDbMediumHelper> ret = null;
		String sJo = mSharedPreferences.getString(key, null);
		if (sJo != null){
			try {
				ret = new ArrayList<IDbMediumHelper>();
				// Any JSON error, including a stored value that is not an array, discards the
				// whole list and returns null; a null from parse is added as an element.
				JSONArray jArray = new JSONArray(sJo);
				for (int ii = 0; ii < jArray.length(); ii++) {
					ret.add(helper.parse(jArray.getString(ii)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ret = null;
			}
		}
		return ret;
	}

	public boolean save(String key, IDbMediumHelper data)
	{
		boolean ret = false;
		// Locking the SharedPreferences object serializes writes from all helpers that wrap the
		// same instance.
		synchronized (mSharedPreferences) {
			Editor editor = mSharedPreferences.edit();
			editor.putString(key, data.generate());
			ret = editor.commit();
		}
		
		
		return ret;
	}

	public boolean saveArray(String key, List<IDbMediumHelper> dataList)
	{
		boolean ret = false;
		synchronized (mSharedPreferences) {
			Editor editor = mSharedPreferences.edit();
			JSONArray jArray = new JSONArray();
			// Each element goes into the array as a string, so reading back calls parse once per
			// element.
			for (IDbMediumHelper data : dataList) {
				jArray.put(data.generate());
			}
			editor.putString(key, jArray.toString());
			ret = editor.commit();
		}
		
		return ret;
	}

	public boolean remove(String key)
	{
		boolean ret = false;
		synchronized (mSharedPreferences) {
			Editor editor = mSharedPreferences.edit();
			editor.remove(key);
			ret = editor.commit();
		}
		
		return ret;
	}
}
