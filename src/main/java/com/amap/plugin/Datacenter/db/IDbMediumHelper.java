/*
 * Converts a value to a stored string and back.
 */
package com.amap.plugin.Datacenter.db;

public interface IDbMediumHelper
{
	public String generate();
		
	public IDbMediumHelper parse(String str);
}
