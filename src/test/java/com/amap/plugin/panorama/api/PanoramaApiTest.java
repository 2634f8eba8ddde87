/*
 * Checks what PanoramaApi gives back to the panorama engine. File names map to bundled arrow and
 * label assets, and vector requests return scene JSON. Failures reach the callback only for vector
 * data and unreachable hosts. The static map and character-label calls return real images. The
 * tests that depend on served data start LocalServices first.
 */
package com.amap.plugin.panorama.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.basev2.map25d.host.LocalServices;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.autonavi.angeo25d.api.ui.gallery.Gallery;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaApiTest {
	private static final String[][] FILE_KEYS = { { "east", "sv_real_arrow_east.png" },
			{ "north", "sv_real_arrow_north.png" }, { "south", "sv_real_arrow_south.png" },
			{ "west", "sv_real_arrow_west.png" }, { "east_north", "sv_real_arrow_east_north.png" },
			{ "east_south", "sv_real_arrow_east_south.png" }, { "west_north", "sv_real_arrow_west_north.png" },
			{ "west_south", "sv_real_arrow_west_south.png" }, { "arrow", "sv_real_arrow.png" },
			{ "road_name", "sv_real_roadname.png" }, { "IndoorPOI", "sv_IndoorPOI.png" } };

	@Test
	public void engineGetsAssetsAndServedBytesOnTheShownScreen() throws Exception {
		// The requests below are made while the outdoor page is on screen.
		PluginLauncher.step(PluginLauncher.launch(null, "vrway/50076/5007601", null).get(),
				"tap:f2690_btn_streetview_outdoor2");
		PanoramaApi api = new PanoramaApi();

		for (String[] key : FILE_KEYS) {
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(key[1])) {
				// Each key must yield the asset's exact bytes.
				assertArrayEquals(key[0], in.readAllBytes(), (byte[]) api.nativeOnPanoramaHTTP_Get("file:///" + key[0]));
			}
		}
		// GET_VECTOR takes the scene id in its one placeholder, and the reply is UTF-8 JSON whose
		// PosInfo.scenename names the scene.
		byte[] vector = (byte[]) api.nativeOnPanoramaHTTP_Get(String.format(Gallery.GET_VECTOR, "vrway/50076/5007602"));
		assertEquals("博雅塔", new JSONObject(new String(vector, StandardCharsets.UTF_8)).getJSONObject("PosInfo")
				.getString("scenename"));
	}

	@Test
	public void onlyFailedVectorDataAndUnknownHostsAreReported() {
		LocalServices.start();
		final List<String> failures = new ArrayList<String>();
		PanoramaApi.setCallBack(new Recorder() {
			@Override
			public void onLoadFailed() {
				failures.add("failed");
			}
		});
		PanoramaApi api = new PanoramaApi();

		// A vector request for an unknown id returns null and reports one failure.
		assertNull(api.nativeOnPanoramaHTTP_Get(String.format(Gallery.GET_VECTOR, "nowhere")));
		assertEquals(1, failures.size());
		// A failed image request also returns null, but it is not reported, so the count stays at
		// 1.
		assertNull(api.nativeOnPanoramaHTTP_Get("http://pano.example/AnGeoPanoramaServer?data=image&id=nowhere"));
		assertEquals(1, failures.size());

		// a proxy name that cannot resolve (a broken IPv6 literal: no lookup leaves the machine)
		System.setProperty("http.proxyHost", "[::1");
		// The finally block calls LocalServices.start again even if the assertion fails.
		try {
			assertNull(api.nativeOnPanoramaHTTP_Get(String.format(Gallery.GET_VECTOR, "vrway/50076/5007601")));
		} finally {
			LocalServices.start();
		}
		// The proxy name that cannot resolve counts as the second failure.
		assertEquals(2, failures.size());
	}

	@Test
	public void staticMapAndCharPngAreImages() {
		LocalServices.start();
		assertNotNull(PanoramaApi.getMapStatic(39.9922f, 116.3046f, "未名湖"));
		// The point 0,0 yields null rather than an image.
		assertNull(PanoramaApi.getMapStatic(0f, 0f, "海上"));

		// A character label comes back as PNG bytes of a 64 by 64 bitmap with at least one nonzero
		// pixel.
		byte[] png = (byte[]) new PanoramaApi().nativeGetCharPng(1, "颐和园路");
		Bitmap bmp = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(64, bmp.getWidth());
		assertEquals(64, bmp.getHeight());
		int[] pixels = new int[64 * 64];
		bmp.getPixels(pixels, 0, 64, 0, 0, 64, 64);
		assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p != 0));
	}

	/**
	 * Every callback does nothing here; the test overrides only onLoadFailed.
	 */
	private static class Recorder implements PanoramaApi.PanoramaApiCallBack {
		public void onGLViewClick(int value, String id) {}
		public void onCameraChanged(float a) {}
		public void onLoadStart() {}
		public void onLoadEnd(ViewPoint viewPoint) {}
		public void onLoadFailed() {}
		public void onLocationChange(int i) {}
		public void OnGateClick(double longitude, double latitude, double heading, String floorid, String backid,
				String poiid, String toid) {}
	}
}
