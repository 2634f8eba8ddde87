/*
 * Main ID mapping; both bounds start at 0, so auto-assigned IDs begin at 0.
 */
package com.amap.plugin.Datacenter;

public class IDMappingMain extends BaseIDMapping
{
	public static final int ROUTE_MAX = 0;
	public static final int Main_F000_UNN = 0;

	@Override
	public void Init()
	{
		m_nMin = ROUTE_MAX;
		m_nMax = Main_F000_UNN;		
	}
	

	
	
}
