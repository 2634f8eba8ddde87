/*
 * Lets a SparseArrayCompat of strings serialize itself as a JSON object whose names are the
 * decimal integer keys, and rebuild a new array from such text.
 */
package com.amap.plugin.Datacenter.db;

import android.support.v4.util.SparseArrayCompat;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SpSparseArrayCompat extends SparseArrayCompat<String> implements IDbMediumHelper
{

	@Override
	public String generate()
	{
		String sJo = null;
		try{
			JSONObject jo = new JSONObject();
			// e.g. keys 71 and 76 with values "a" and "0" give {"71":"a","76":"0"}; a JSON failure
			// returns null.
			for(int iIndex = 0; iIndex < size(); iIndex++){
				jo.put(String.valueOf(keyAt(iIndex)), valueAt(iIndex));
			}
			sJo = jo.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return sJo;
	}

	@Override
	public IDbMediumHelper parse(String sJo)
	{
		SpSparseArrayCompat saOut = null;
		try{
			JSONObject jo = new JSONObject(sJo);
			Iterator<String> keys = jo.keys();
			saOut = new SpSparseArrayCompat();
			while(keys.hasNext()){
				String sKey = keys.next();
				// A non-numeric name throws NumberFormatException, which is caught below so the
				// whole result is null. append also accepts keys that arrive out of order.
				saOut.append(Integer.parseInt(sKey), jo.getString(sKey));
			}
		}catch(Exception e){
			e.printStackTrace();
			saOut = null;
		}
		return saOut;
	}

}
