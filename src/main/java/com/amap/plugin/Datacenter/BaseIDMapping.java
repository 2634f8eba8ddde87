/*
 * Maps resource IDs to database IDs, with one table per fragment ID plus a common table under
 * FMID_4_COM whose entries apply to every fragment. SetValue fills the tables and assigns IDs from
 * m_nMax when none is given. GetDBID and IsInCom read the tables back, checking the common table
 * first.
 */
package com.amap.plugin.Datacenter;

import android.support.v4.util.SparseArrayCompat;
import android.util.SparseIntArray;

public abstract class BaseIDMapping
{
	protected static int FMID_4_COM = -1;
	public int m_nMin = IIDMapping.IDMAPPINF_INVALID_ID;
	public int m_nMax = IIDMapping.IDMAPPINF_INVALID_ID;
	protected SparseArrayCompat<SparseIntArray> m_hmFragment = new SparseArrayCompat<SparseIntArray>();
	
	protected abstract void Init();
	
	/**
	 * Init runs here, before subclass field initializers, so subclasses must set their state
	 * inside Init itself.
	 */
	public BaseIDMapping()
	{
		Init();
	}

	public void SetValue(int nFMID, int nResID, int nDBID)
	{
		// An ID already in the common table stays there, whatever fragment is passed.
		if(IsInCom(nResID)!=IIDMapping.IDMAPPINF_INVALID_ID)
		{
			nFMID = FMID_4_COM;
		}
		
		SparseIntArray hmIDMapping = m_hmFragment.get(nFMID);
		
		if(hmIDMapping==null)
		{
			hmIDMapping = new SparseIntArray();
			m_hmFragment.put(nFMID, hmIDMapping);
		}
		
		// An ID already mapped, to 0 as well, keeps its mapping.
		if(hmIDMapping.indexOfKey(nResID) < 0)
		{
			if(nDBID != IIDMapping.IDMAPPINF_INVALID_ID)
			{
				hmIDMapping.put(nResID, nDBID);
			}
			else
			{
				// Post-increment: with m_nMax at 0, the first auto-assigned ID is 0 and the next
				// is 1.
				hmIDMapping.put(nResID, m_nMax++);
			}
		}
	}
	
	protected int IsInCom(int nResID)
	{
		SparseIntArray hmIDMapping = m_hmFragment.get(FMID_4_COM);
		if(hmIDMapping==null)
		{
			return IIDMapping.IDMAPPINF_INVALID_ID;
		}
		
		int nDBID = hmIDMapping.get(nResID);

		// Only a missing key is absent: an ID mapped to 0 is mapped, matching SetValue.
		if(hmIDMapping.indexOfKey(nResID) < 0)
		{
			return IIDMapping.IDMAPPINF_INVALID_ID;
		}
		
		
		return nDBID;
	}

	public int GetDBID(int nFMID, int nResID)
	{
		int nRes = IsInCom(nResID);
		
		if(IIDMapping.IDMAPPINF_INVALID_ID == nRes)
		{
			SparseIntArray hmIDMapping = m_hmFragment.get(nFMID);		
			if(hmIDMapping==null)
			{
				nRes = IIDMapping.IDMAPPINF_INVALID_ID;
				return nRes;
			}
			
			int nDBID = hmIDMapping.get(nResID);		
			if(hmIDMapping.indexOfKey(nResID) < 0)
			{
				nRes = IIDMapping.IDMAPPINF_INVALID_ID;
				return nRes;
			}
			
			nRes = nDBID;
		}
		return nRes;
	}
	
	
	
}
