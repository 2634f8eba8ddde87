/*
 * Opens the indoor street view from the function list and checks the default panorama id, its
 * heading, the title, city and floor texts, and the floor map. The test then walks into the indoor
 * particulars page, back to the indoor page, and out to the function list.
 */
package com.amap.plugin.Fragments.F26XXMap25D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.autonavi.angeo25d.api.jni.Exportjni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class F2630_StreetViewIndoorTest {
	/**
	 * The support list can hold null slots and hidden pages, so the last visible non-null fragment
	 * is taken as the one on top.
	 */
	private static Fragment top(Map25DPluginActivity act) {
		Fragment top = null;
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) top = f;
		}
		return top;
	}

	private static String text(Map25DPluginActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void indoorButtonOpensTheDefaultIndoorPanoramaWithItsFloorMap() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_indoor");

		assertTrue(top(act) instanceof F2630_StreetViewIndoor);
		assertEquals("IP110108/GD000009/B010048", Exportjni.panoramaGetViewPoint().getId());
		// The camera starts at a yaw of 341 degrees, matched within 0.01, and by then the loading
		// view is no longer shown.
		assertEquals(341f, Exportjni.panoramaGetCameraRotation().getYaw(), 0.01f);
		assertFalse(act.findViewById(R.id.f2630_view_loading).isShown());
		assertEquals("城西购物中心 F2 中庭", text(act, R.id.f2630_tv_title));
		assertEquals("浙江省", text(act, R.id.f2630_tv_city));
		assertEquals("F2层", text(act, R.id.text_privilege));
		assertTrue(act.findViewById(R.id.indoor2dView).isShown());

		// the indoor mark lies straight ahead: a tap in the middle opens its particulars
		PluginLauncher.step(act, "touch:indoor2d_map_view:" + act.findViewById(R.id.indoor2d_map_view).getWidth() / 2 + ",100");
		assertTrue(top(act) instanceof F2631_IndoorParticulars);
		PluginLauncher.step(act, "tap:f2631_btn_back");
		assertTrue(top(act) instanceof F2630_StreetViewIndoor);

		// The indoor page's own back button leads to the function list.
		PluginLauncher.step(act, "tap:f2630_btn_back");
		assertTrue(top(act) instanceof F2690_FuncList);
	}
}
