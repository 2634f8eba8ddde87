/*
 * Robolectric tests of the plugin activity launched through PluginLauncher. The first checks that
 * the start page is the function list, with four visible, labelled buttons. The second opens the
 * indoor street view, recreates the activity, and checks that the page and back stack come back. A
 * back press then returns to the list, and one more back key is not consumed.
 */
package com.amap.basev2.map25d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Button;

import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.plugin.Fragments.F26XXMap25D.F2630_StreetViewIndoor;
import com.amap.plugin.Fragments.F26XXMap25D.F2690_FuncList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Map25DPluginActivityTest {
	@Test
	public void startShowsTheFunctionListWithItsFourButtons() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();

		// The start page is read through the activity's own fragment manager, by its current id.
		assertTrue(act.GetFragmentManager().GetByID(act.GetFragmentManager().GetCurrentFMID()) instanceof F2690_FuncList);
		int[] ids = { R.id.f2690_btn_map25d, R.id.f2690_btn_streetview_outdoor, R.id.f2690_btn_streetview_outdoor2,
				R.id.f2690_btn_streetview_indoor };
		for (int id : ids) {
			Button b = (Button) act.findViewById(id);
			// A button only counts if it is shown and has non-empty text.
			assertTrue(b.isShown());
			assertTrue(b.getText().length() > 0);
		}
	}

	@Test
	public void recreationReplaysTheSavedPagesWithTheSameBackSteps() {
		ActivityController<Map25DPluginActivity> c = PluginLauncher.launch(null, null, null);
		PluginLauncher.step(c.get(), "tap:f2690_btn_streetview_indoor");

		c.recreate();
		PluginLauncher.settle(1500);
		Map25DPluginActivity act = c.get();

		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.main_activity) instanceof F2630_StreetViewIndoor);
		// One entry: only the indoor page was pushed over the list.
		assertEquals(1, act.getSupportFragmentManager().getBackStackEntryCount());
		PluginLauncher.step(act, "back");
		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.main_activity) instanceof F2690_FuncList);
		// With the list on top, the activity's fragment manager returns false for a further back
		// key.
		assertFalse(act.GetFragmentManager().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
	}
}
