/*
 * Main-category manager: Init loads the public entry under ID 0 and installs the main ID mapping,
 * and Save2Main does nothing.
 */
package com.amap.plugin.Datacenter;

public class DataManagerMain extends BaseDataManager
{	
	
	
	
	@Override
	public void Init()
	{	
		m_oPublicData = new F000_DM_Public(IDMappingMain.Main_F000_UNN );		
		m_oPublicData.Init();
		m_oIDMapping = new IDMappingMain();
	
		
	}
	
	

	@Override
	protected void Save2Main() 
	{
		
		
	}

	DataManagerMain()
	{
		m_nType = IDataManager.DC_MAIN;
	}
}
