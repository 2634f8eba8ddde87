package com.autonavi.angeo25d.api.ui.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.plugin.Fragments.F26XXMap25D.F2640_StreetViewOutdoor2Test;
import com.amap.plugin.panorama.api.PanoramaPOI;

import java.util.ArrayList;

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

	@Test
	public void sameGalleryMovesOnlyTheHighlightAnotherQueriesWithTheCurrentSceneFirst() {
		Activity act = PluginLauncher.launch(null, null, null).get();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_outdoor2");
		Gallery gallery = GalleryFragment.sInstance.getGallery();
		assertEquals("*" + PKU + " " + TOWER, F2640_StreetViewOutdoor2Test.gallery(act));

		gallery.updateGalleryByPanoId(poi(TOWER, "vrway/50076"));
		PluginLauncher.settle(1500);
		assertEquals(PKU + " *" + TOWER, F2640_StreetViewOutdoor2Test.gallery(act));

		gallery.updateGalleryByPanoId(poi("IP110108/GD000009/B010048", null));
		PluginLauncher.settle(1500);
		assertEquals("", F2640_StreetViewOutdoor2Test.gallery(act));

		gallery.updateGalleryByPanoId(poi(TOWER, "vrway/50076"));
		PluginLauncher.settle(1500);
		assertEquals("*" + TOWER + " " + PKU, F2640_StreetViewOutdoor2Test.gallery(act));

		// a scene tapped in one list, then a new list: the same position there switches again
		PluginLauncher.step(act, "row:gallery_list:1");
		assertEquals(TOWER + " *" + PKU, F2640_StreetViewOutdoor2Test.gallery(act));
		gallery.updateGalleryByPanoId(poi("IP110108/GD000009/B010048", null));
		PluginLauncher.settle(1500);
		gallery.updateGalleryByPanoId(poi(TOWER, "vrway/50076"));
		PluginLauncher.settle(1500);
		PluginLauncher.step(act, "row:gallery_list:1");
		assertEquals(TOWER + " *" + PKU, F2640_StreetViewOutdoor2Test.gallery(act));
	}

	@Test
	public void scenesFoundBeforeTheListIsShownAreKeptWithoutAList() {
		Scene scene = new Scene();
		scene.id = PKU;
		ArrayList<Scene> scenes = new ArrayList<Scene>();
		scenes.add(scene);
		new GalleryFragment().updateScenes(PKU, scenes);
	}
}
