package com.autonavi.angeo25d.api.ui.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.plugin.panorama.api.PanoramaPOI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private static final String PKU = "vrway/50076/5007601";
	private static final String TOWER = "vrway/50076/5007602";

	private static PanoramaPOI poi(String id, String viewSpotList) {
		PanoramaPOI poi = new PanoramaPOI();
		poi.setId(id);
		poi.setViewSpotList(viewSpotList);
		return poi;
	}

	/** The listed scene ids in order, the highlighted one marked with '*'. */
	private static String listed(Activity act) {
		ViewGroup row = (ViewGroup) ((ViewGroup) act.findViewById(R.id.gallery_list)).getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			GalleryItemView item = (GalleryItemView) row.getChildAt(i);
			boolean current = item.findViewById(R.id.gallery_item_mask).getVisibility() != View.VISIBLE;
			sb.append(i > 0 ? " " : "").append(current ? "*" : "").append(item.getScene().id);
		}
		return sb.toString();
	}

	@Test
	public void sameGalleryMovesOnlyTheHighlightAnotherQueriesWithTheCurrentSceneFirst() {
		Activity act = PluginLauncher.launch(null, null, null).get();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_outdoor2");
		Gallery gallery = GalleryFragment.nGallery_activity.getGallery();
		assertEquals("*" + PKU + " " + TOWER, listed(act));

		gallery.updateGalleryByPanoId(poi(TOWER, "vrway/50076"));
		PluginLauncher.settle(1500);
		assertEquals(PKU + " *" + TOWER, listed(act));

		gallery.updateGalleryByPanoId(poi("IP110108/GD000009/B010048", null));
		PluginLauncher.settle(1500);
		assertEquals("", listed(act));

		gallery.updateGalleryByPanoId(poi(TOWER, "vrway/50076"));
		PluginLauncher.settle(1500);
		assertEquals("*" + TOWER + " " + PKU, listed(act));
	}
}
