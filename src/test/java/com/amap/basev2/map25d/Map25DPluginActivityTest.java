package com.amap.basev2.map25d;

import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.plugin.Fragments.F26XXMap25D.F2690_FuncList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Map25DPluginActivityTest {
	@Test
	public void startShowsTheFunctionListWithItsFourButtons() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();

		assertTrue(act.GetFragmentManager().GetByID(act.GetFragmentManager().GetCurrentFMID()) instanceof F2690_FuncList);
		int[] ids = { R.id.f2690_btn_map25d, R.id.f2690_btn_streetview_outdoor, R.id.f2690_btn_streetview_outdoor2,
				R.id.f2690_btn_streetview_indoor };
		for (int id : ids) {
			Button b = (Button) act.findViewById(id);
			assertTrue(b.isShown());
			assertTrue(b.getText().length() > 0);
		}
	}
}
