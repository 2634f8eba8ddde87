/*
 * Drives the plugin activity through PluginLauncher and checks the page stack kept by
 * FragmentManagerMain: lookup by page name, back-key handling, returning to a page by id or to the
 * bottom page by type, and removing a page by id. Each test first opens the indoor street view
 * from the function list. It then checks which fragment fills the main container and how many
 * back-stack entries the support library holds.
 */
package com.amap.plugin.FragmentManagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.plugin.Base.BaseFragmentManager.FMActionTye;
import com.amap.plugin.Fragments.F26XXMap25D.F2630_StreetViewIndoor;
import com.amap.plugin.Fragments.F26XXMap25D.F2631_IndoorParticulars;
import com.amap.plugin.Fragments.F26XXMap25D.F2690_FuncList;
import com.autonavi.minimap.plugin.util.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FragmentManagerMainTest {
	/**
	 * The fragment that the support manager holds in the main_activity container, which is the
	 * page on screen.
	 */
	private static Fragment shown(Map25DPluginActivity act) {
		return act.getSupportFragmentManager().findFragmentById(R.id.main_activity);
	}

	/**
	 * Sends a back key-up to the plugin's own manager and lets queued work run for 500 ms before
	 * returning; false means the manager did not consume the key, so it passes on to the host.
	 */
	private static boolean back(Map25DPluginActivity act) {
		boolean consumed = act.GetFragmentManager().onKeyUp(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PluginLauncher.settle(500);
		return consumed;
	}

	@Test
	public void theHostsPathLoggerAndSetterReachThePlugin() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		// Launching with no extras records the absolute path of "target" as the APK path and
		// stores a directory under external storage in the plugin's preferences.
		assertEquals(new File("target").getAbsolutePath(), SoLoader.m_strAPKPath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "autonavi").getAbsolutePath(),
				act.getSharedPreferences("map25d_plugin", 0).getString("amap-storage", null));

		PluginLauncher.step(act, "tap:f2690_btn_streetview_indoor");
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		PluginLauncher.step(act, "tap:lin_btn_privilege");
		// The log is cleared first so that the check below sees only what choosing floor row 1
		// logged.
		PluginLauncher.sClickLogs.clear();
		PluginLauncher.step(act, "row:list_floor:1");
		assertTrue(PluginLauncher.sClickLogs.contains("700/10"));
	}

	@Test
	public void aPageNameOpensTheListAndBackPopsUntilTheHostGetsTheKey() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		FragmentManagerMain fm = act.GetFragmentManager();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_indoor");

		// Only the full page name is accepted; its shorter prefix returns false and opens nothing.
		assertFalse(fm.SetByID("2.5D-街景"));
		assertTrue(fm.SetByID("2.5D-街景主页"));
		PluginLauncher.settle(500);
		assertTrue(shown(act) instanceof F2690_FuncList);
		// Back pops the list page that was pushed by name, then the indoor page; once only the
		// bottom list is left, the third back is not consumed.
		assertTrue(back(act));
		assertTrue(shown(act) instanceof F2630_StreetViewIndoor);
		assertTrue(back(act));
		assertTrue(shown(act) instanceof F2690_FuncList);
		assertFalse(back(act));
	}

	@Test
	public void returnsByFidPopToThatPageAndByTypeToTheBottomPage() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		FragmentManagerMain fm = act.GetFragmentManager();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_indoor");
		// A tap at (160,200) on the indoor floor map opens the particulars page.
		PluginLauncher.step(act, "touch:indoor2d_map_view:160,200");
		assertTrue(shown(act) instanceof F2631_IndoorParticulars);
		PluginLauncher.step(act, "tap:f2631_btn_back");
		assertTrue(shown(act) instanceof F2630_StreetViewIndoor);

		PluginLauncher.step(act, "touch:indoor2d_map_view:160,200");
		// Returning by id pops every page above the function list, which leaves no back-stack
		// entries.
		fm.SetByID(FragmentManagerMap25D.F_2690_FUNC_LIST, FMActionTye.FM_ACT_TYPE_RETURN_BYFID);
		PluginLauncher.settle(500);
		assertTrue(shown(act) instanceof F2690_FuncList);
		assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());

		// the pages popped above leave empty slots in the support library's fragment list
		PluginLauncher.step(act, "tap:f2690_btn_streetview_outdoor2");
		// With -1 and the by-type action, the manager still ends on the bottom function list with
		// an empty back stack, coming from the outdoor page just opened.
		fm.SetByID(-1, FMActionTye.FM_ACT_TYPE_RETURN_BYFTYPE);
		PluginLauncher.settle(500);
		assertTrue(shown(act) instanceof F2690_FuncList);
		assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void removeByIdTakesThePageOffAndReturnByTypePassesOverOtherFragments() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		FragmentManagerMain fm = act.GetFragmentManager();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_indoor");
		PluginLauncher.step(act, "touch:indoor2d_map_view:160,200");
		// Removing the particulars page by id shows the indoor page again and leaves exactly one
		// back-stack entry.
		fm.RemoveByID(FragmentManagerMap25D.F_2631_INDOOR_PARTICULARS);
		PluginLauncher.settle(500);
		assertTrue(shown(act) instanceof F2630_StreetViewIndoor);
		assertEquals(1, act.getSupportFragmentManager().getBackStackEntryCount());

		// A plain Fragment added only by tag, with no container, sits in the support list without
		// being one of the manager's pages; the by-type return below must step past it.
		act.getSupportFragmentManager().beginTransaction().add(new Fragment(), "not a page").commit();
		PluginLauncher.settle(500);
		fm.SetByID(-1, FMActionTye.FM_ACT_TYPE_RETURN_BYFTYPE);
		PluginLauncher.settle(500);
		assertTrue(shown(act) instanceof F2690_FuncList);
	}
}
