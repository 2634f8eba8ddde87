/*
 * Stores string values for one fragment ID, keyed by resource ID, and persists them to a
 * preferences store named after that ID. Reads and writes first check the main manager's common
 * mapping, then the owning manager's common mapping. Only when neither maps the ID do they use the
 * local table, so mapped IDs land in a public entry instead. Init loads the table, and saveToDB
 * writes it back and then calls the Save hook.
 */
package com.amap.plugin.Datacenter;

import android.support.v4.util.SparseArrayCompat;

import com.amap.plugin.Datacenter.db.IDbOpenHelper;
import com.amap.plugin.Datacenter.db.SpOpenHelperImpl;
import com.amap.plugin.Datacenter.db.SpSparseArrayCompat;

public class BaseFragmentData
{
	protected int m_nFID = -1;	
	protected boolean m_bUpdate = false;	
	protected SparseArrayCompat<String> m_ohTempdata = new SparseArrayCompat<String>();
	
	public static final String KEY = "m_ohTempdata";

	public BaseFragmentData(int nFID)
	{		
		m_nFID = nFID;
	}
	public String GetByID(int nResID)
	{		
		String s = null;
		
		// shared IDs of the main manager take precedence over the fragment's own data
		BaseDataManager oBDMPub = IDataManager.GetInstance().GetDMByType(IIDMapping.IDMapping_MAIN);
		int nDBIDComPub = oBDMPub.m_oIDMapping.IsInCom(nResID);

		 
		if(nDBIDComPub != IIDMapping.IDMAPPINF_INVALID_ID)
		{
			s = oBDMPub.GetPubDataByDBID(nDBIDComPub);
		}
		else
		{
			// The owning manager is found from m_nFID by its hundreds block, so 905 goes to 900.
			BaseDataManager oBDM = IDataManager.GetInstance().GetDMByType(m_nFID);
			int nDBIDCom = oBDM.m_oIDMapping.IsInCom(nResID);
			if(nDBIDCom != IIDMapping.IDMAPPINF_INVALID_ID)
			{
				s = oBDM.GetPubDataByDBID(nDBIDCom);
			}
			else
			{
				s = m_ohTempdata.get(nResID);
			}
		}
		return s;
	}	

	public void SaveByID(int nResID, String strData)
	{
		BaseDataManager oBDMPub = IDataManager.GetInstance().GetDMByType(IIDMapping.IDMapping_MAIN);
		int nDBIDComPub = oBDMPub.m_oIDMapping.IsInCom(nResID);
		
		if(nDBIDComPub != IIDMapping.IDMAPPINF_INVALID_ID)
		{
			oBDMPub.m_oPublicData.SaveByID(nDBIDComPub,strData);
		}
		else
		{
			// This follows the same routing as GetByID, so a value written here is read back from
			// the same place.
			BaseDataManager oBDM = IDataManager.GetInstance().GetDMByType(m_nFID);
			int nDBIDCom = oBDM.m_oIDMapping.IsInCom(nResID);
			if(nDBIDCom != IIDMapping.IDMAPPINF_INVALID_ID)
			{
				oBDM.m_oPublicData.SaveByID(nDBIDCom,strData);
			}
			else
			{
				m_ohTempdata.put(nResID, strData);
			}
		}
	}	

	public void Init()
	{
		IDbOpenHelper oDB = new SpOpenHelperImpl(IDataManager.m_oContext,String.valueOf(this.m_nFID));		
		SpSparseArrayCompat oArray = (SpSparseArrayCompat) oDB.get(KEY,new SpSparseArrayCompat());
		if(oArray!=null)
		{
			this.m_ohTempdata = oArray.clone();
		}
	}


	protected void Save()
	{
	}
	/**
	 * Writes the whole local table, replacing the stored copy, then runs Save for subclass data.
	 */
	public void saveToDB()
	{
		IDbOpenHelper oDB = new SpOpenHelperImpl(IDataManager.m_oContext,String.valueOf(this.m_nFID));		
		SpSparseArrayCompat oArray = new SpSparseArrayCompat();
		for(int i=0;i<m_ohTempdata.size();i++)
		{
			oArray.put(m_ohTempdata.keyAt(i), m_ohTempdata.valueAt(i));
		}
		oDB.save(KEY,oArray);		
		Save();
	}
	public void OnDestroy()
	{
	}
}
