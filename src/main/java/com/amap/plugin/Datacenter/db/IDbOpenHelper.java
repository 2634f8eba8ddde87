/*
 * Key-value store contract for single values or lists converted through IDbMediumHelper; writes
 * report success as a boolean.
 */
package com.amap.plugin.Datacenter.db;

import java.util.List;

public interface IDbOpenHelper
{
	public static String KEY_POI					= "poi";		

	public boolean save(String key, IDbMediumHelper data);
	
	public IDbMediumHelper get(String key, IDbMediumHelper helper);

	public boolean saveArray(String key, List<IDbMediumHelper> data);
	
	public List<IDbMediumHelper> getArray(String key, IDbMediumHelper helper);

	public boolean remove(String key);
}
