/*
 * Holds one data category's fragment entries and its shared public entry, handing out fragment
 * data by ID and flushing or destroying it in bulk. Subclasses fill m_oPublicData and m_oIDMapping
 * in Init, and the lookup and save paths then rely on them. The fragment table is static, so every
 * manager shares it.
 */
package com.amap.plugin.Datacenter;

import android.support.v4.util.SparseArrayCompat;

public abstract class BaseDataManager
{
	/**
	 * Because this is static, OnDestroy or Save2DB on any one manager reaches the entries created
	 * through every manager.
	 */
	protected static SparseArrayCompat<BaseFragmentData> m_hmDCDataFM = new SparseArrayCompat<BaseFragmentData>();

	protected int m_nType = -1;
	protected BaseFragmentData m_oPublicData = null;
	protected BaseIDMapping m_oIDMapping = null;
	
	protected abstract void Init();	
	protected abstract void Save2Main();
	
	public BaseDataManager()
	{		
	}
	public void OnDestroy()
	{
		for (int i = 0; i < m_hmDCDataFM.size(); i++)
		{
			m_hmDCDataFM.valueAt(i).OnDestroy();
		}
		m_hmDCDataFM.clear();
		if(m_oPublicData != null)
		{
			m_oPublicData.OnDestroy();
			m_oPublicData = null;
		}

	}
	
	public int GetType()
	{
		return m_nType;
	}
	
	
	public BaseFragmentData GetPubDM()
	{
		return m_oPublicData;
	}
	
	/**
	 * Requires Init to have set m_oPublicData.
	 */
	protected String GetPubDataByDBID(int nDBID)
	{
		return m_oPublicData.GetByID(nDBID);	
	}
	
	/**
	 * Creates the entry, loaded from its stored copy, on first request, so this never returns null
	 * and repeated calls return the same object.
	 */
	public BaseFragmentData GetByID(int nFID)
	{		
		BaseFragmentData oRes = m_hmDCDataFM.get(nFID);	
		if(oRes == null)
		{
			oRes = new BaseFragmentData(nFID);
			oRes.Init();
		}		
		m_hmDCDataFM.put(nFID, oRes);
		return oRes;		
	}
	
	protected void Save2DB()
	{
		for (int i = 0; i < m_hmDCDataFM.size(); i++)
		{
			m_hmDCDataFM.valueAt(i).saveToDB();
		}
		if (m_oPublicData != null)
		{
			m_oPublicData.saveToDB();
		}
	}	
	
}
