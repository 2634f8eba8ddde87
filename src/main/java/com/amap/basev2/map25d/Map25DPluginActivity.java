package com.amap.basev2.map25d;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.amap.plugin.Base.BaseFragmentManager.FMActionTye;
import com.amap.plugin.FragmentManagers.FragmentManagerMain;

import java.util.ArrayList;

/**
 * Hosts one FragmentManagerMain that places fragments into the R.id.main_activity container;
 * GetFragmentManager creates it lazily.
 */
public class Map25DPluginActivity extends FragmentActivity {
	FragmentManagerMain m_oFM = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_oFM = GetFragmentManager();
		m_oFM.init(this, R.id.main_activity);
		m_oFM.show();
		m_oFM.setFragmentResID(R.id.main_activity);

		// On recreation, the ids saved under "fragments" are replayed after the manager is
		// initialised; the first one, the bottom page, replaces the page show() put there.
		if(savedInstanceState != null) {
			ArrayList<Integer> fragmentIds = savedInstanceState.getIntegerArrayList("fragments");
			if(fragmentIds != null && fragmentIds.size() > 0){
				for(Integer id : fragmentIds){
					m_oFM.SetByID(id, id.equals(fragmentIds.get(0)) ? FMActionTye.FM_ACT_TYPE_JUMP : FMActionTye.FM_ACT_TYPE_JUMP_ADD_REPLACE);
				}
			}
		}
	}

	/**
	 * Saves the fragment ids only: the fragments have no empty constructor, so the support
	 * library must not restore them itself.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		m_oFM.onSaveInstanceState(outState);
	}

	public FragmentManagerMain GetFragmentManager()
	{
		if(m_oFM == null)
			m_oFM =  new FragmentManagerMain();
		
		return m_oFM;
	}

}
