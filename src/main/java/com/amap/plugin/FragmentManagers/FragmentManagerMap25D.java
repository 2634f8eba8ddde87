/*
 * Creates and shows the 2.5D street-view and function-list fragments. init registers the four
 * fragment IDs, which the main manager checks before delegating. SetByID then builds a new
 * fragment for the ID, records it in m_saFragment and hands it to ProcessFM. The two street-view
 * screens are the exception: they close the activity when external storage is not mounted.
 */
package com.amap.plugin.FragmentManagers;

import android.os.Environment;
import android.widget.Toast;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Base.BaseFragmentAMap;
import com.amap.plugin.Base.BaseFragmentManager;
import com.amap.plugin.Fragments.F26XXMap25D.F2630_StreetViewIndoor;
import com.amap.plugin.Fragments.F26XXMap25D.F2631_IndoorParticulars;
import com.amap.plugin.Fragments.F26XXMap25D.F2640_StreetViewOutdoor2;
import com.amap.plugin.Fragments.F26XXMap25D.F2690_FuncList;
import com.autonavi.angeo25d.api.ui.AnGeo25D;

public class FragmentManagerMap25D extends BaseFragmentManager {

	// 定义
	public final static int F_2600_PUB = FID_BASE_MAP25D + FragmentManagerMain.F_000_Main;
	public static final int F_2630_STREETVIEW_INDOOR = F_2600_PUB + 30;// 街景-室内主页
	public static final int F_2640_STREETVIEW_OUTDOOR2 = F_2600_PUB + 40;// 街景-室外主页V2版
	public static final int F_2690_FUNC_LIST = F_2600_PUB + 90;// Func列表
	public static final int F_2631_INDOOR_PARTICULARS = F_2600_PUB + 31;// 室内街景展示馆-详情

	/**
	 * Each ID maps to itself, giving a non-zero index as long as the ID is non-zero, which
	 * FragmentManagerMain reads as registered.
	 */
	public void init() {
		m_siaFragmentIndex.put(F_2630_STREETVIEW_INDOOR,
				F_2630_STREETVIEW_INDOOR);
		m_siaFragmentIndex.put(F_2640_STREETVIEW_OUTDOOR2,
				F_2640_STREETVIEW_OUTDOOR2);
		m_siaFragmentIndex.put(F_2690_FUNC_LIST, F_2690_FUNC_LIST);
		m_siaFragmentIndex.put(F_2631_INDOOR_PARTICULARS,
				F_2631_INDOOR_PARTICULARS);
	}

	/**
	 * A new fragment instance is built on every call and replaces any earlier one for the same ID
	 * in m_saFragment.
	 */
	public void SetByID(int nFID, int nFragmentResID, FMActionTye nActType) {
		BaseFragmentAMap oFM = null;
		switch (nFID) {
		case F_2630_STREETVIEW_INDOOR:
			if (!isSdCardAvailable())
			{
				// Street-view screens need mounted storage; without it the whole activity is
				// finished and ProcessFM is skipped.
				m_oAct.finish();
				return;
			}
			oFM = new F2630_StreetViewIndoor(nFID);
			m_saFragment.put(nFID, oFM);
			break;
		case F_2640_STREETVIEW_OUTDOOR2:
			if (!isSdCardAvailable())
			{
				m_oAct.finish();
				return;
			}
			oFM = new F2640_StreetViewOutdoor2(nFID);
			m_saFragment.put(nFID, oFM);
			break;
		case F_2690_FUNC_LIST:
			oFM = new F2690_FuncList(nFID);
			m_saFragment.put(nFID, oFM);
			break;
		case F_2631_INDOOR_PARTICULARS:
			oFM = new F2631_IndoorParticulars(nFID);
			m_saFragment.put(nFID, oFM);
			break;
		}
		super.ProcessFM(oFM, nFragmentResID, nActType);
	}

	private boolean isSdCardAvailable() {
		boolean result = true;
		// Any state other than Environment.MEDIA_MOUNTED, including read-only, counts as
		// unavailable.
		String sdCardState = Environment.getExternalStorageState();
		if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
			// The reason is logged and shown to the user as a short toast before false is
			// returned.
			AnGeo25D.LogD("Storage", "SD card is not ready.");
			Toast.makeText(m_oAct, R.string.sd_card_not_ready,
					Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
}
