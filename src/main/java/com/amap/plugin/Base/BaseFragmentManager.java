/*
 * Drives fragment navigation for the activity held in m_oAct through the support FragmentManager.
 * ProcessFM adds or replaces a fragment and names its back-stack entry by FID. ProcessFM4Return
 * pops entries to go back one step, down to the bottom entry, to a given FID, or across a run of
 * one page type. RemoveByID pops by the FID-named entry, and getFragmentIdList maps live fragments
 * back to keys in the static registry m_saFragment. Commits are skipped while
 * FragmentManagerMain.m_bStopCommit is set.
 */
package com.amap.plugin.Base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseIntArray;

import com.amap.plugin.FragmentManagers.FragmentManagerMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFragmentManager {
	protected static final int FID_BASE_MAP25D					= 2600;			/**< 2.5D图 */	
	protected static final int FID_BASE_DOMO					= 900;			/**< DOMO */	

	/**
	 * Static and shared by every instance; it must be set before any method here runs, since each
	 * one starts from it.
	 */
	public static FragmentActivity m_oAct = null;									/**< 指向MainActivity */
	protected static SparseIntArray m_siaFragmentIndex = new SparseIntArray();			/**< 记录各类型的Fragment下级(子类)起始位置,方便查找&删除 */
	public static SparseArrayCompat<BaseFragmentAMap> m_saFragment = new SparseArrayCompat<BaseFragmentAMap>();
    protected int m_nFragmentID = -1;

	/**
	 * 跳转动作类型枚举
	 * 
	 */
	public static enum FMActionTye {
		FM_ACT_TYPE_JUMP_ADD_REPLACE, /**< 默认，replace并加入回退栈 */
		FM_ACT_TYPE_JUMP, /**< 纯replace */
		FM_ACT_TYPE_JUMP_ADD_ADD, /**< add并加入回退栈 */
		FM_ACT_TYPE_JUMP_ADD, /**< 纯add */
		FM_ACT_TYPE_JUMP_POPUP, /**< 先弹出当前，再replace并加入回退栈 */
		FM_ACT_TYPE_JUMP_POPUP_ADD, /**< 先弹出当前，再add并加入回退栈 */
		FM_ACT_TYPE_JUMP_RETURN, /**< 返回 */
		FM_ACT_TYPE_RETURN_CLEAR, /**< 全部返回 */
		FM_ACT_TYPE_RETURN_BYFID, /**< 按FID多级返回 */
		FM_ACT_TYPE_RETURN_BYFTYPE /**< 按页Type多级返回 */
	}

	/**
	 * 根据ID获取它的Fragment类型
	 * 
	 * @param nFID
	 * @return
	 */
	protected int GetFMTypeByID(int nFID) {
		// Only two types result: FIDs of 2600 or more give 2600 and all others give 0, so 2650
		// maps to 2600 and 900 to 0.
		int nFMType = 0;
		if (nFID >= FID_BASE_MAP25D) {
			nFMType = FID_BASE_MAP25D;
		}
		return nFMType;
	}
	


	
	/**
	 * 关闭返回操作
	 * 
	 * @param oFBase
	 * @param nFMID4Return
	 */
	public void ProcessFM4Return(BaseFragmentAMap oFBase, int nFMID4Return, FMActionTye nAct) {
		FragmentManager oFM = m_oAct.getSupportFragmentManager();
		// No operations are added to this transaction; the pops below act on the manager directly.
		FragmentTransaction fragmentTransaction = oFM.beginTransaction();
		oFM.getFragments();
		switch (nAct) {
		case FM_ACT_TYPE_JUMP_RETURN:
			oFM.popBackStack();
			break;
		case FM_ACT_TYPE_RETURN_CLEAR:
			int nCount = oFM.getBackStackEntryCount();
			// Pops one fewer than the entry count, leaving the bottom entry: with 4 entries there
			// are 3 pops.
			for (int i = 1; i < nCount; ++i) {
				oFM.popBackStack();
			}
			break;
		case FM_ACT_TYPE_RETURN_BYFID:
			int nCount2 = oFM.getBackStackEntryCount();
			List<Fragment> oLFM2 = oFM.getFragments();
			int nPos = 0;
			int nIndex = 0;
			if (nCount2 > 0) {
				Fragment oFragment;
				BaseFragmentAMap oBaseFragment;
				// nIndex counts positions in the fragment list, including non-BaseFragmentAMap
				// entries, and stops at the first fragment with the wanted FID.
				Iterator<Fragment> iterator = oLFM2.iterator();
				while (iterator.hasNext()) {
					oFragment = iterator.next();
					if (oFragment instanceof BaseFragmentAMap) {
						oBaseFragment = (BaseFragmentAMap) oFragment;
						if (nFMID4Return == oBaseFragment.GetFID()) {
							nPos = nIndex;
							break;
						}
					}
					++nIndex;
				}
			}

			// Pops nCount2 - nPos times: with 5 entries and a match at index 2 there are 3 pops,
			// and with no match nPos stays 0 and all 5 are popped.
			for (int i = nPos; i < nCount2; ++i) {
				oFM.popBackStack();
			}
			break;
		case FM_ACT_TYPE_RETURN_BYFTYPE:
			int nCount3 = oFM.getBackStackEntryCount();
			List<Fragment> oLFM3 = oFM.getFragments();
			int nType = -1;
			if (nCount3 > 0) {
				// Walks from the newest fragment. The first one only fixes the type, each later
				// one of the same type pops once, and the first of another type pops once more and
				// stops. For types 0, 2600, 2600 (oldest to newest), this gives two pops.
				for (int i = (oLFM3.size() - 1); i >= 0; --i) {
					// the slots of fragments already popped are null, and other fragments have no FID
					if (!(oLFM3.get(i) instanceof BaseFragmentAMap)) continue;
					BaseFragmentAMap oBaseFragment = (BaseFragmentAMap) oLFM3
							.get(i);
					if (-1 == nType) {
						nType = GetFMTypeByID(oBaseFragment.GetFID());
					} else {
						int nTypeNew = GetFMTypeByID(oBaseFragment.GetFID());
						if (nType != nTypeNew) {
							oFM.popBackStack();
							break;
						} else {
							oFM.popBackStack();
						}
					}
				}
			}
			break;
		default:
			break;
		}
		if (!FragmentManagerMain.m_bStopCommit) {
			fragmentTransaction.commit();
		}
	}

	/**
	 * 跳转控制，有动作类型ENUM限定
	 * 
	 * @param oFBase
	 * @param nFMRes
	 * @param nAct
	 */
	protected void ProcessFM(BaseFragmentAMap oFBase, int nFMRes,
			FMActionTye nAct) {
		FragmentManager oFM = m_oAct.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = oFM.beginTransaction();
		oFM.getFragments();
		switch (nAct) {
		case FM_ACT_TYPE_JUMP_ADD_REPLACE:
			fragmentTransaction.replace(nFMRes, oFBase);
			// The entry name is the FID as a string, which RemoveByID later passes to
			// popBackStack.
			fragmentTransaction.addToBackStack(String.valueOf(oFBase.m_nFID));
			break;
		case FM_ACT_TYPE_JUMP:
			fragmentTransaction.replace(nFMRes, oFBase);
			break;
		case FM_ACT_TYPE_JUMP_ADD_ADD:
			fragmentTransaction.add(nFMRes, oFBase);
			fragmentTransaction.addToBackStack(String.valueOf(oFBase.m_nFID));
			break;
		case FM_ACT_TYPE_JUMP_ADD:
			fragmentTransaction.add(nFMRes, oFBase);
			break;
		case FM_ACT_TYPE_JUMP_POPUP:
			// The pop is requested before this transaction is committed, so it is queued first.
			oFM.popBackStack();
			fragmentTransaction.replace(nFMRes, oFBase);
			fragmentTransaction.addToBackStack(String.valueOf(oFBase.m_nFID));
			break;
		case FM_ACT_TYPE_JUMP_POPUP_ADD:
			oFM.popBackStack();
			fragmentTransaction.add(nFMRes, oFBase);
			fragmentTransaction.addToBackStack(String.valueOf(oFBase.m_nFID));
			break;
		default:
			break;
		}
		if (!FragmentManagerMain.m_bStopCommit) {
			fragmentTransaction.commit();
			// Updated only when the commit actually happens.
			this.m_nFragmentID = oFBase.m_nFID;
		}
	}




	/***
	 * 移出某个Fragment.
	 *
	 * @param nFMID - 要移除Fragment的ID.
	 */
	public void RemoveByID(int nFMID) {

			FragmentManager oFM = m_oAct.getSupportFragmentManager();
			List<Fragment> oLFM = oFM.getFragments();
			int nCount = oFM.getBackStackEntryCount();
			// With an empty back stack nothing is popped, even if the fragment is present.
			if(nCount > 0) {
				Fragment oFragment;
				BaseFragmentAMap oBaseFragment;
				Iterator<Fragment> iterator = oLFM.iterator();
				while (iterator.hasNext()) {
					oFragment = iterator.next();
					if(!(oFragment instanceof BaseFragmentAMap)) continue;
					oBaseFragment = (BaseFragmentAMap)oFragment;
					if(nFMID == oBaseFragment.GetFID()) { // 找到该Fragment并移出
						// Its back-stack entry is named by its FID (ProcessFM); that entry and the
						// ones above it are popped.
						oFM.popBackStack(String.valueOf(nFMID), FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
					}
				}
			}
			

	}

	/***
	 * 当前FragmentManager中的Fragment对应的Fragment Id List获取.
	 *
	 * @return 对应的Fragment Id List，没有Fragment列表时为null。
	 */
	public final ArrayList<Integer> getFragmentIdList() {
		FragmentManager fragmentManager = m_oAct.getSupportFragmentManager();
		List<Fragment> list = fragmentManager.getFragments();
		// Null is passed on when the manager reports no fragment list.
		if (list == null) {
			return null;
		}
		ArrayList<Integer> idList = new ArrayList<Integer>();
		// Works on a clone, so removing matched entries leaves the shared registry intact and each
		// registry entry is reported at most once.
		SparseArrayCompat<BaseFragmentAMap> cloneMFragments = m_saFragment.clone();
		for (Fragment fragment : list) {
			for (int i = 0; i < cloneMFragments.size(); i++) {
				BaseFragmentAMap bFragment = cloneMFragments.valueAt(i);
				// Compares by identity. Ids come out in the order of the manager's fragment list,
				// and fragments not in the registry are skipped.
				if (fragment == bFragment) {
					int key = cloneMFragments.keyAt(i);
					idList.add(key);
					cloneMFragments.removeAt(i);
					break;
				}
			}
		}
		return idList;
	}
}
