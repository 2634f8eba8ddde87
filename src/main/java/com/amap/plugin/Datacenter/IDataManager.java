/*
 * Process-wide registry of data managers keyed by category, created lazily through GetInstance.
 * Init stores the Context that every preferences store is opened with and builds the main manager.
 * GetDMByType maps any ID to its category and creates only the main manager on demand. SaveAll and
 * Clear flush managers, with Clear keeping only the main one, while OnDestroy tears everything
 * down so the next GetInstance starts afresh.
 */
package com.amap.plugin.Datacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.amap.plugin.FragmentManagers.FragmentManagerMain;

public class IDataManager
{
	private static IDataManager m_hinst = null;

	public static final int DC_MAIN = IIDMapping.IDMapping_MAIN;
	public static final int DC_DEMO = IIDMapping.IDMapping_DEMO;
	
	public static Context m_oContext = null;

	protected SparseArray<BaseDataManager> m_saDBList = new SparseArray<BaseDataManager>();

	protected FragmentManagerMain m_oFMangerMain = null;
	
	public F000_DM_Public GetDMPublic()
	{
		return (F000_DM_Public) GetDMByType(IIDMapping.IDMapping_MAIN).GetPubDM();
	}
	
	public void SaveAll()
	{
		BaseDataManager oBDM = null;
		
		for (int i = 0; i < m_saDBList.size(); i++) {
		 oBDM = m_saDBList.valueAt(i);
		 oBDM.Save2DB();
		 oBDM.Save2Main();			 
		}

		
	}

	public void OnDestroy()
	{	
		BaseDataManager oBDM = null;

		for (int i=0;i< m_saDBList.size();i++)
		{
			oBDM = m_saDBList.get(m_saDBList.keyAt(i));
			oBDM.OnDestroy();
		}
		m_saDBList.clear();
		// With the list and the instance set to null, further calls on this object fail, so
		// callers must fetch a new one through GetInstance.
		m_saDBList = null;
		m_oContext = null;
		m_hinst = null;
	}

	@SuppressLint("NewApi")
	public void Clear()
	{	
		BaseDataManager oBDM = null;

		for (int i=0;i< m_saDBList.size();i++)
		{
			int nType = 0;
			oBDM = m_saDBList.get(m_saDBList.keyAt(i));			
			nType = oBDM.GetType();
			// every manager except the main one is saved before it is removed
			if(nType!= DC_MAIN)
			{				
				oBDM.Save2DB();
				oBDM.Save2Main();
				m_saDBList.removeAt(i);
				// Steps back so the entry that shifted into slot i after removeAt is not skipped.
				i-- ;
			}
		}	
	}



	public BaseDataManager GetDMByType(int nType)
	{		
		BaseDataManager oRes = null;		
		
		// Rounds down to the hundreds block, so 905 becomes 900 and 42 becomes 0; negative IDs
		// round toward zero.
		int nDMType = nType - nType % 100;
		 
		oRes = m_saDBList.get(nDMType);	

		if(oRes==null)
		{		
			// Only DC_MAIN is created here; any other uncached category yields null.
			switch(nDMType)
			{
				case DC_MAIN:
					DataManagerMain oDBmain = new DataManagerMain();
					oDBmain.Init();
					m_saDBList.put(nDMType,oDBmain);
					oRes = oDBmain;
					break;
			}						
		}
		return oRes;		
	}


	public BaseFragmentData GetDMByFID(int nFID)
	{		
		return  GetDMByType(nFID).GetByID(nFID);
		
	}



    public FragmentManagerMain GetFragmentManager()
	{
	      if(m_oFMangerMain == null) m_oFMangerMain  = new FragmentManagerMain();
	      return m_oFMangerMain;
	}

	public void  Init(Context context,FragmentManagerMain oFMMain)
	{

		// A repeat call with an equal Context does nothing, and context must not be null.
		if(context.equals(IDataManager.m_oContext))
		{
			return;
		}

		m_oContext = context;

		m_oFMangerMain =  oFMMain;

		GetDMByType(DC_MAIN);	

	}

	public static IDataManager GetInstance()
	{
		if(m_hinst!=null)
		{
			return m_hinst;
		}
		else
		{	
			m_hinst = new IDataManager();
			return m_hinst;
		}
	}
}
