package com.amap.basev2.map25d;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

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

		// On recreation, the ids saved under "fragments" are replayed through setByID after the
		// manager is initialised.
		if(savedInstanceState != null) {
			ArrayList<Integer> resIDs = savedInstanceState.getIntegerArrayList("fragments");
			if(resIDs != null && resIDs.size() > 0){
				for(Integer id : resIDs){
					m_oFM.setByID(id);
				}
			}
		}
	}
	

	public FragmentManagerMain GetFragmentManager()
	{
		if(m_oFM == null)
			m_oFM =  new FragmentManagerMain();
		
		return m_oFM;
	}

}
