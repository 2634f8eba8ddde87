/*
 * Top-level navigator for the plugin's fragments. Callers ask for a fragment ID, SetByID maps it
 * to a manager type, lazily creates the FragmentManagerMap25D for that type and lets it build and
 * show the fragment. Return actions go to ProcessFM4Return instead. init must run first, because
 * it stores the activity used by key handling, keyboard hiding and preference writes. Managers
 * live in a static map shared by all instances, as does the stop-commit flag. The class also saves
 * and replays the shown fragment IDs across activity recreation, and holds the host's logger and
 * settings interfaces.
 */
package com.amap.plugin.FragmentManagers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.amap.plugin.Base.BaseFragmentAMap;
import com.amap.plugin.Base.BaseFragmentManager;
import com.amap.plugin.Base.FragmentNameMatcher;
import com.amap.plugin.Datacenter.IDataManager;
import com.autonavi.minimap.map25dplugin.IMap25DPluginLogMgr;
import com.autonavi.minimap.map25dplugin.IMap25DPluginSetMgr;
import com.autonavi.minimap.plugin.IFragmentManagerMain;
import com.autonavi.minimap.plugin.util.SoLoader;

import java.io.File;
import java.util.ArrayList;

public class FragmentManagerMain extends BaseFragmentManager implements IFragmentManagerMain
{
	public static final int F_000_Main				= 0;

	/**
	 * Static, so every instance shares the managers created by SetByID, keyed by manager type.
	 */
	protected static SparseArrayCompat<BaseFragmentManager> 	m_saFM = new SparseArrayCompat<BaseFragmentManager>();
	public static boolean m_bStopCommit = false;
	static String STR_FRAGMET_LIST = "fragments";
	
	/**
	 * Container view ID for new fragments. init sets it, and after the first shown fragment it is
	 * switched to android.R.id.secondaryProgress.
	 */
	public int								m_nFragmentResID = -1;
	/**
	 * False until the first fragment is shown; decides whether setByID jumps or adds/replaces.
	 */
	private boolean                         m_bShow = false;    	
	
	private ArrayList<FragmentNameMatcher> mFragmentNames = new ArrayList<FragmentNameMatcher>();
	
	// PluginMgr
	public IMap25DPluginLogMgr m_oMap25DLogger = null;
	public IMap25DPluginSetMgr m_oMap25DSetter = null;

	/**
	 * The current fragment sees the key first. Only if it declines does a back key trigger a
	 * return, and only when the support back stack is non-empty; otherwise false is returned so
	 * the host handles it.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bConsume = false;
		BaseFragmentAMap oFMCurrent = GetByID( m_nFragmentID ); 
		if(null != oFMCurrent){
			bConsume = oFMCurrent.onKeyUp(keyCode, event);
		}
		if(!bConsume){
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				FragmentManager oFM = m_oAct.getSupportFragmentManager();
				int nCount = oFM.getBackStackEntryCount();
				if(nCount>0){
					SetByID(-1, FMActionTye.FM_ACT_TYPE_JUMP_RETURN);
					bConsume = true;
				}
				break;
			}
		}
		return bConsume;
	}

	public void SetOnBackStackChangedListener(OnBackStackChangedListener oListener){
		FragmentManager oFM = m_oAct.getSupportFragmentManager();
		oFM.addOnBackStackChangedListener(oListener);
	}
	
	public void SetCurrentFMID(int nFMID){
		m_nFragmentID = nFMID;
	}
	
	public int GetCurrentFMID(){
		return m_nFragmentID;
	}

	public void setFragmentResID(int resID)
	{
		m_nFragmentResID = resID;
	}
	
	protected void SetFM(int nBaseID, BaseFragmentManager oIn)
	{
		m_saFM.put(nBaseID, oIn);
	}
	
	protected BaseFragmentManager GetFMByID(int nFID)
	{
		int nFMType = GetFMTypeByID(nFID);
		return m_saFM.get(nFMType);
	}
	
	/**
	 * Must be called before any navigation, since m_oAct is dereferenced by SetByID, onKeyUp and
	 * keyboard hiding. It also initialises IDataManager with the activity and this manager.
	 */
	public void init(FragmentActivity oFAct, int nFragmentResID)
	{
		m_nFragmentResID = nFragmentResID;
		m_oAct = oFAct;
		initFragmentNames();
		IDataManager.GetInstance().Init( m_oAct, this );	
	}
	
	/**
	 * Only one name is registered, so SetByID(String) can resolve just the function-list fragment.
	 */
	private void initFragmentNames() {
		mFragmentNames.add(new FragmentNameMatcher("2.5D-街景主页", FragmentManagerMap25D.F_2690_FUNC_LIST));
	}
	
	/**
	 * The first call jumps into the container given to init, and later calls add or replace in
	 * secondaryProgress; e.g. restoring IDs [A, B] jumps to A, then add-replaces B.
	 */
	public void setByID( int nFID )
	{
		if(m_bShow == false){
			SetByID(nFID, FMActionTye.FM_ACT_TYPE_JUMP);
			m_bShow = true;
			setFragmentResID(android.R.id.secondaryProgress);
		}else{
			SetByID(nFID, FMActionTye.FM_ACT_TYPE_JUMP_ADD_REPLACE);
		}
	}

	public void SetByID( int nFID, FMActionTye nActType )
	{
		int nType = super.GetFMTypeByID( nFID );

		// Done before the new fragment is created, so the outgoing one can still save its data
		// while its view exists.
		BaseFragmentAMap oFLast = GetByID( m_nFragmentID );
		if( null != oFLast && oFLast.isVisible()){
			oFLast.DataSavrer();
			InputMethodManager oImm = (InputMethodManager)m_oAct.getSystemService(Context.INPUT_METHOD_SERVICE);
			oImm.hideSoftInputFromWindow(oFLast.getView().getWindowToken(), 0);
		}

		BaseFragmentManager oFM = GetFMByID( nType );
		boolean bIsReturn = (	nActType == FMActionTye.FM_ACT_TYPE_JUMP_RETURN || 
								nActType == FMActionTye.FM_ACT_TYPE_RETURN_BYFID ||
								nActType == FMActionTye.FM_ACT_TYPE_RETURN_CLEAR || 
								nActType == FMActionTye.FM_ACT_TYPE_RETURN_BYFTYPE );

		if(bIsReturn){
			// When no manager is registered for the type, a return falls back to the 2.5D public
			// manager.
			if(null==oFM){
				oFM = GetFMByID(FragmentManagerMap25D.F_2600_PUB);
			}
			oFM.ProcessFM4Return(null, nFID, nActType);
		}else{
			// Only the 2.5D type is handled; any other type is ignored.
			switch (nType) {
			case FragmentManagerMap25D.F_2600_PUB:
				{
					FragmentManagerMap25D oFM_Map25D = null;
					if (oFM == null) {
						// Created lazily on first use and registered, so later calls reuse it
						// together with its fragment map.
						oFM_Map25D = new FragmentManagerMap25D();
						oFM_Map25D.init();
						SetFM(nType, oFM_Map25D);
					} else
						oFM_Map25D = (FragmentManagerMap25D)oFM;

					// 处理Fragment不存在
					int nIndex = m_siaFragmentIndex.get(nFID);
					// A zero index is treated as unregistered, so an unknown ID shows nothing.
					if (nIndex != 0) {
						oFM_Map25D.SetByID(nFID, m_nFragmentResID, nActType);
					}
					break;
				}
			}
		}
	}

	
	/**
	 * Returns false and changes nothing when the name has no match; otherwise the fragment is
	 * always added or replaced, never a plain jump.
	 */
	public boolean SetByID(String name){
		GetCurrentFMID();
		int nFID = GetFragmentIndexByName(name);
		if (nFID != -1) {
			SetByID(nFID, FMActionTye.FM_ACT_TYPE_JUMP_ADD_REPLACE);
			return true;
		}
		return false;
	}
	
	/**
	 * First match wins; -1 means no registered name matched.
	 */
	public final int GetFragmentIndexByName(String name) {
		Integer fragmentIndex = -1;
		for (FragmentNameMatcher fragmentNameMather : mFragmentNames) {
			if (fragmentNameMather.matchesAccurateName(name)) {
				fragmentIndex = fragmentNameMather.getFragmentIndex();
				break;
			}
		}
		return fragmentIndex;
	}

	public BaseFragmentAMap GetByID( int nFID )
	{
		return m_saFragment.get(nFID);
	}
	
	public void show()
	{
		SetByID(FragmentManagerMap25D.F_2690_FUNC_LIST, FMActionTye.FM_ACT_TYPE_JUMP);
		m_bShow = true;
		setFragmentResID(android.R.id.secondaryProgress);
	}

	@Override
	public void setPlugInPath(String strPath){
		// A static field of SoLoader, so the path applies process-wide.
		SoLoader.m_strAPKPath = strPath;
	}

	@Override
	public void onCreateRestoreAllState(Bundle savedInstanceState) {
		// IDs are replayed in saved order through setByID; an absent or empty list restores
		// nothing.
		ArrayList<Integer> fragmentList = savedInstanceState.getIntegerArrayList(STR_FRAGMET_LIST);
		if(null !=fragmentList && fragmentList.size()>0){
			for(Integer nFID : fragmentList){
				setByID( nFID );
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ArrayList<Integer> fragmentList = getFragmentIdList();
		// Skipped when getFragmentIdList returns null, which leaves no list for the restore step.
		if(null != fragmentList){
			outState.putIntegerArrayList( STR_FRAGMET_LIST, fragmentList );
		}
	}
		
	public void SetCommit(boolean bCommit) {
		// The argument is stored directly in the static stop-commit flag, so it affects every
		// instance.
		m_bStopCommit = bCommit;
	}
	
	public boolean GetCommitFlag(){
		return m_bStopCommit;
	}
	
	public void setToolInterface(Object oInterface) {
		// The logger check comes first, so an object implementing both interfaces is kept only as
		// the logger.
		if (oInterface instanceof IMap25DPluginLogMgr) {
			m_oMap25DLogger = (IMap25DPluginLogMgr)oInterface;
		}
		else if (oInterface instanceof IMap25DPluginSetMgr) {
			m_oMap25DSetter = (IMap25DPluginSetMgr)oInterface;
			String strPath = m_oMap25DSetter.getMapBaseStorage();
			// The storage path is written only when init has already set the activity and the host
			// gives a non-empty base path; e.g. base /x gives amap-storage = /x/autonavi,
			// committed synchronously.
			if (m_oAct != null && !TextUtils.isEmpty(strPath)) {
				File f = new File(strPath, "autonavi");
				SharedPreferences prefs = m_oAct.getSharedPreferences("map25d_plugin", Context.MODE_PRIVATE);
				Editor e = prefs.edit();
				e.putString("amap-storage", f.getAbsolutePath());
				e.commit();
			}
		}
	}
	
	public IMap25DPluginLogMgr GetLogger() {
		return m_oMap25DLogger;
	}
	
	public IMap25DPluginSetMgr GetSetter() {
		return m_oMap25DSetter;
	}

}
