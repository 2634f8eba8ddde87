/*
 * Checks that opening street view while external storage reads as removed shows the
 * sd_card_not_ready toast and finishes the plugin activity.
 */
package com.amap.plugin.FragmentManagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentManagerMap25DTest {
	@Test
	public void streetViewWithoutExternalStorageToastsAndFinishes() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		// The state changes only after launch, so the launch itself succeeds and only the
		// street-view tap meets the missing storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PluginLauncher.step(act, "tap:f2690_btn_streetview_indoor");

		assertEquals(act.getString(R.string.sd_card_not_ready), ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}
}
