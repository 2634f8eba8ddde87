/*
 * Defines the person-profile record stored under the key PersonInfo, with integer constants 71 to
 * 95 as parameter IDs, and resets it to a state where only the sex field is set.
 */
package com.amap.plugin.Datacenter.Objects;

import android.support.v4.util.SparseArrayCompat;

public class ObjPersonInfo extends ObjBase
{
	public static final int ID_uid = 71;  
	public static final int ID_username = 72; 
	public static final int ID_cityName = 73;  
	public static final int ID_birthday = 74;  
	public static final int ID_nick = 75;  
	public static final int ID_sex = 76;  
	public static final int ID_cityCode = 77;  
	public static final int ID_lIconURL = 78; 
	public static final int ID_mIconURL = 79; 
	public static final int ID_sIconURL = 80;  
	public static final int ID_sign = 81;  
	public static final int ID_email = 82;  
	public static final int ID_bindingmobile = 83;  
	public static final int ID_age = 84; 
	public static final int ID_sinaAaccessToken = 85;  
	public static final int ID_sinaNickname = 86;  
	public static final int ID_cacheImage = 87;  		
	public static final int ID_taobaoID   = 88;  
	public static final int ID_taobaoNick = 89;  
	public static final int ID_wolehuoJsessionid = 90;  
	public static final int ID_wolehuoNick = 91;  
	public static final int ID_sessionId = 92;  
	public static final int ID_qqID = 93; 
	public static final int ID_qqNick = 94; 
	public static final int ID_qqToken = 95;  
	
	public static final String TAG = "PersonInfo";

	/**
	 * Replaces the parameter map with a fresh one instead of clearing it, so every earlier value
	 * is gone and the only entry is ID_sex mapped to the string "0".
	 */
	@Override
	protected void Init() {
		m_strKey = TAG;
		m_saParameters = new SparseArrayCompat<>();
		Integer male = 0;
		m_saParameters.put(ID_sex, male.toString());
	}

	/**
	 * Same effect as Init: the key is set again and every stored field except the default sex is
	 * dropped.
	 */
	public void clearData(){
		Init();
	}
}
