/*
 * Public entry of the main manager that also carries person info, loaded in Init after the
 * inherited table and saved through the Save hook after saveToDB writes the table.
 */
package com.amap.plugin.Datacenter;

import com.amap.plugin.Datacenter.Objects.ObjPersonInfo;

public class F000_DM_Public extends BaseFragmentData
{	
	
	/**
	 * Static, so every instance shares it.
	 */
	public static ObjPersonInfo m_oSSOInfo = null;
	
	public void SetSSOInfo(ObjPersonInfo oPInfo)
	{
		m_oSSOInfo = oPInfo;
	}
	
	public ObjPersonInfo GetSSOInfo()
	{  		
		return m_oSSOInfo;
	}
   	  
   	@Override
	public void Init()
	{	
		super.Init();		
		m_oSSOInfo = new ObjPersonInfo();
		m_oSSOInfo.Load(IDataManager.m_oContext);
	}

   @Override
   public void Save()
	{	   
		m_oSSOInfo.Save(IDataManager.m_oContext);		
	}

	public F000_DM_Public(int nFID)
	{
		super(nFID);
	}
}
