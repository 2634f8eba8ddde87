package com.autonavi.angeo25d.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.basev2.map25d.host.ShadowExportjni;
import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Indoor2dControllerTest {
	private static final String ATRIUM = "IP110108/GD000009/B010048";
	private static final String EAST = "IP110108/GD000009/B010049";
	private static final String GATE = "IP110108/GD000009/B010011";

	@Before
	public void freshEngine() {
		ShadowExportjni.reset();
	}

	private static Map25DPluginActivity open(String data) {
		Map25DPluginActivity act = PluginLauncher.launch(data, null, null).get();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_indoor");
		return act;
	}

	private static String text(Map25DPluginActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String pano() {
		return Exportjni.panoramaGetViewPoint() == null ? null : Exportjni.panoramaGetViewPoint().getId();
	}

	private static float yaw() {
		return Exportjni.panoramaGetCameraRotation().getYaw();
	}

	@Test
	public void streetviewDataFormsChooseWhatLoads() {
		Map25DPluginActivity act = open("{\"result\":\"nodata\",\"IndoorPanoInfo\":{\"panoid\":\"" + ATRIUM + "\"}}");
		assertNull(pano());
		assertEquals("很抱歉，无法打开街景，请将该位置反馈给我们。", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(act, R.id.f2630_tv_title));

		act = open("{\"IndoorPanoInfo\":{\"panoid\":\"" + GATE
				+ "\",\"floorid\":\"B000A886GR@1\",\"heading\":90}}");
		assertEquals(GATE, pano());
		assertEquals(90f, yaw(), 0.01f);
		assertEquals("F1层", text(act, R.id.text_privilege));
		assertTrue(act.findViewById(R.id.indoor2dView).isShown());

		act = open("{\"PanoInfo\":{\"panoid\":\"" + EAST + "\",\"heading\":44.5}}");
		assertEquals(EAST, pano());
		assertEquals(44.5f, yaw(), 0.01f);
		assertEquals("城西购物中心 F2 东区", text(act, R.id.f2630_tv_title));
		assertEquals("楼层", text(act, R.id.text_privilege));

		act = open("{\"StreetInfo\":{\"panoid\":\"vrway/50076/5007601\",\"heading\":120}}");
		assertEquals("vrway/50076/5007601", pano());
		assertEquals("北京市", text(act, R.id.f2630_tv_city));

		open(GATE);
		assertEquals(GATE, pano());
	}

	@Test
	public void floorListNamesFloorsAndSwitchesToTheChosenOne() {
		Map25DPluginActivity act = open(null);
		PluginLauncher.step(act, "tap:lin_btn_privilege");
		ListView list = (ListView) PluginLauncher.find(act, "list_floor");
		assertEquals("F2   餐饮", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("B1   停车场", ((TextView) list.getChildAt(2)).getText().toString());

		PluginLauncher.step(act, "row:list_floor:1");
		assertEquals(GATE, pano());
		assertEquals("F1层", text(act, R.id.text_privilege));
		assertEquals("城西购物中心 F1 大门", text(act, R.id.f2630_tv_title));
		assertFalse(act.findViewById(R.id.floor_view).isShown());

		PluginLauncher.step(act, "tap:lin_btn_privilege");
		PluginLauncher.step(act, "row:list_floor:2");
		assertEquals("B1层无实景，请见谅！", ShadowToast.getTextOfLatestToast());
		assertEquals(GATE, pano());
		assertEquals("F1层", text(act, R.id.text_privilege));
	}

	@Test
	public void draggingTheMapGoesToTheNearestPanoramaOfTheFloorOrTellsThereIsNone() throws Exception {
		Map25DPluginActivity act = open(null);
		// the map centre moves north-east of the east hall: its panorama is the nearest, seen toward the south-west
		PluginLauncher.step(act, "drag:indoor2dView:200,60,157,96");
		assertEquals(EAST, pano());
		assertTrue(yaw() > 200 && yaw() < 250);

		String data = System.getProperty("stubs.data");
		System.setProperty("stubs.data", Files.createTempDirectory("nodata").toString());
		try {
			PluginLauncher.step(act, "drag:indoor2dView:100,100,160,100");
		} finally {
			if (data == null) System.clearProperty("stubs.data");
			else System.setProperty("stubs.data", data);
		}
		assertEquals("该处无实景，请选择商铺或走廊位置！！", ShadowToast.getTextOfLatestToast());
		assertEquals(EAST, pano());
	}

	@Test
	public void zoomButtonsChangeTheMapScaleAndDisableAtTheLimits() {
		Map25DPluginActivity act = open(null);
		IndoorMapView map = (IndoorMapView) act.findViewById(R.id.indoor2dView);
		View big = act.findViewById(R.id.btn_big);
		View small = act.findViewById(R.id.btn_small);
		float widest = map.getCurrentScaleAngle();
		assertTrue(big.isEnabled());
		assertFalse(small.isEnabled());

		for (int i = 0; i < 4; i++) PluginLauncher.step(act, "touch:btn_big:5,5");
		assertEquals(widest / 8, map.getCurrentScaleAngle(), 1e-6f);
		assertFalse(big.isEnabled());
		assertTrue(small.isEnabled());

		PluginLauncher.step(act, "touch:btn_small:5,5");
		assertEquals(widest / 4, map.getCurrentScaleAngle(), 1e-6f);
		assertTrue(big.isEnabled());
	}

	@Test
	public void aDoubleTapAtTheLargestScaleGoesBackToTheSmallest() {
		Map25DPluginActivity act = open(null);
		View pano = act.findViewById(R.id.indoor2d_map_view);
		Exportjni.panoramaScale(8);
		PluginLauncher.drag(pano, 20, 100, 20, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		PluginLauncher.drag(pano, 20, 100, 20, 100);
		// the frames a device draws: Robolectric draws none
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pano.computeScroll();
		}
		assertEquals(1f, Exportjni.panoramaGetScale(), 0);
	}

	@Test
	public void menuSensorAndPanoramaGestures() {
		Map25DPluginActivity act = open(null);
		SensorManager sensors = (SensorManager) act.getApplicationContext().getSystemService(SensorManager.class);
		PluginLauncher.step(act, "tap:f2630_btn_more");
		assertTrue(act.findViewById(R.id.f2630_pop_menu_re).isShown());
		PluginLauncher.step(act, "tap:img_sensor");
		assertEquals("关闭陀螺仪", text(act, R.id.tv_sensorinfo));
		assertEquals(1, shadowOf(sensors).getListeners().size());
		assertFalse(act.findViewById(R.id.f2630_pop_menu_re).isShown());
		PluginLauncher.step(act, "tap:f2630_btn_more");
		PluginLauncher.step(act, "tap:img_sensor");
		assertEquals("开启陀螺仪", text(act, R.id.tv_sensorinfo));
		assertEquals(0, shadowOf(sensors).getListeners().size());
		PluginLauncher.step(act, "tap:f2630_btn_more");
		PluginLauncher.step(act, "tap:btn_cancel");
		assertFalse(act.findViewById(R.id.f2630_pop_menu_re).isShown());

		// a tap away from the indoor mark folds the controls, a second one unfolds them
		PluginLauncher.step(act, "touch:indoor2d_map_view:20,100");
		assertFalse(act.findViewById(R.id.angeo_street_header).isShown());
		assertFalse(act.findViewById(R.id.indoor2dView).isShown());
		PluginLauncher.step(act, "touch:indoor2d_map_view:20,100");
		assertTrue(act.findViewById(R.id.angeo_street_header).isShown());

		// a drag to the left turns the camera right by 75 degrees per view width
		float before = yaw();
		PluginLauncher.step(act, "drag:indoor2d_map_view:300,100,20,100");
		assertEquals(before + 75f * 280 / act.findViewById(R.id.indoor2d_map_view).getWidth(), yaw(), 0.5f);
	}
}
