/*
 * Exercises the outdoor street-view page opened from the function list. Tests cover how the
 * streetview data, panorama id and POI id extras pick the starting panorama, heading and ticket
 * price, and how the scene gallery marks and switches scenes. They also cover how drags, taps, the
 * gallery handles and pausing act on the view, and how the activity finishes when the panorama
 * view cannot be inflated. State is read back through the camera and viewpoint getters of
 * Exportjni and through the gallery's item views.
 */
package com.amap.plugin.Fragments.F26XXMap25D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.basev2.map25d.host.ShadowExportjni;
import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.angeo25d.api.map.AnGeo25DSurface;
import com.autonavi.angeo25d.api.ui.gallery.GalleryItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class F2640_StreetViewOutdoor2Test {
	private static final String PKU = "vrway/50076/5007601";
	private static final String TOWER = "vrway/50076/5007602";

	/**
	 * Each extra may be null; the activity is launched with them as given and then taken to the
	 * outdoor page.
	 */
	private static Map25DPluginActivity open(String data, String panoramaID, String poiID) {
		Map25DPluginActivity act = PluginLauncher.launch(data, panoramaID, poiID).get();
		PluginLauncher.step(act, "tap:f2690_btn_streetview_outdoor2");
		return act;
	}

	/**
	 * A view that is not shown gives null, so a hidden ticket price compares equal to null.
	 */
	private static String text(Activity act, int id) {
		TextView v = (TextView) act.findViewById(id);
		return v.isShown() ? v.getText().toString() : null;
	}

	/** The gallery's scene ids in list order, the highlighted one marked with '*'. */
	public static String gallery(Activity act) {
		// The first child of the gallery list is the row holding one GalleryItemView per scene.
		ViewGroup row = (ViewGroup) ((ViewGroup) act.findViewById(R.id.gallery_list)).getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			GalleryItemView item = (GalleryItemView) row.getChildAt(i);
			// The current scene is the one whose mask is not visible. With TOWER current, followed
			// by PKU, the result reads "*vrway/50076/5007602 vrway/50076/5007601".
			boolean current = item.findViewById(R.id.gallery_item_mask).getVisibility() != View.VISIBLE;
			sb.append(i > 0 ? " " : "").append(current ? "*" : "").append(item.getScene().id);
		}
		return sb.toString();
	}

	@Test
	public void outdoorOpensAtTheGivenPlaceSwitchesScenesAndGoesBack() {
		// The PanoInfo form supplies the panorama, a fractional heading of 90.5 and a POI id whose
		// ticket price, 15.0, is shown.
		Map25DPluginActivity act = open("{\"PanoInfo\":{\"panoid\":\"" + TOWER + "\",\"heading\":90.5,\"poiid\":\"B000A8PK01\"}}",
				null, null);
		assertEquals(TOWER, Exportjni.panoramaGetViewPoint().getId());
		assertEquals(90.5f, Exportjni.panoramaGetCameraRotation().getYaw(), 0.01f);
		assertEquals("博雅塔", text(act, R.id.f2620_tv_title));
		assertEquals("北京市", text(act, R.id.f2620_tv_city));
		assertEquals("15.0", text(act, R.id.ticket_price));
		// The starting scene is listed first and marked, and the other scene follows it.
		assertEquals("*" + TOWER + " " + PKU, gallery(act));

		// Choosing row 1 switches the panorama and the title and moves the mark to that scene,
		// without reordering the gallery.
		PluginLauncher.step(act, "row:gallery_list:1");
		assertEquals(PKU, Exportjni.panoramaGetViewPoint().getId());
		assertEquals("未名湖", text(act, R.id.f2620_tv_title));
		assertEquals(TOWER + " *" + PKU, gallery(act));

		PluginLauncher.step(act, "tap:f2620_btn_back");
		assertTrue(act.GetFragmentManager().GetByID(act.GetFragmentManager().GetCurrentFMID()) instanceof F2690_FuncList);
		// The shadow's call log ends with a pause and then a quit after the page is left.
		assertTrue(ShadowExportjni.describe().endsWith("paused quit"));

		// a second visit starts a new gallery whose second scene switches again
		PluginLauncher.step(act, "tap:f2690_btn_streetview_outdoor2");
		PluginLauncher.step(act, "row:gallery_list:1");
		assertEquals(PKU, Exportjni.panoramaGetViewPoint().getId());
	}

	@Test
	public void dragTurnsTapFoldsControlsHandleHidesGalleryPauseDropsTap() {
		Map25DPluginActivity act = open(null, null, null);
		assertEquals(PKU, Exportjni.panoramaGetViewPoint().getId());
		assertEquals(null, text(act, R.id.ticket_price));
		int w = act.findViewById(R.id.angeo_street_view).getWidth();

		// The expected yaw is 75 × 300 / w degrees, so dragging across the view's full width would
		// turn it 75 degrees. With w = 600, this 300-pixel drag gives 37.5.
		PluginLauncher.step(act, "drag:angeo_street_view:300,150,0,150");
		assertEquals(75f * 300 / w, Exportjni.panoramaGetCameraRotation().getYaw(), 0.1f);

		// Each tap toggles the controls: the first tap hides them and the second shows them again.
		PluginLauncher.step(act, "touch:angeo_street_view:160,200");
		assertFalse(act.findViewById(R.id.f2640_streetview_controls).isShown());
		PluginLauncher.step(act, "touch:angeo_street_view:160,200");
		assertTrue(act.findViewById(R.id.f2640_streetview_controls).isShown());

		// Touching one handle hides the gallery, and touching the off handle brings it back.
		PluginLauncher.step(act, "touch:galler_handler:20,5");
		assertFalse(act.findViewById(R.id.gallery_view).isShown());
		PluginLauncher.step(act, "touch:galler_handler_off:20,5");
		assertTrue(act.findViewById(R.id.gallery_view).isShown());

		// A drag that starts and ends at the same point acts as a tap; the pause right after must
		// drop it, so the controls stay shown.
		PluginLauncher.drag(act.findViewById(R.id.angeo_street_view), 160, 200, 160, 200);
		PluginLauncher.step(act, "pause");
		assertTrue(act.findViewById(R.id.f2640_streetview_controls).isShown());
	}

	@Test
	public void aScreenThatCannotBeInflatedFinishesTheActivityAndPausesWithoutAController() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		// the panorama view cannot be made: out of memory
		LayoutInflater inflater = act.getLayoutInflater();
		// The original factory is kept so that every other view is still created as before.
		LayoutInflater.Factory2 factory = ReflectionHelpers.getField(inflater, "mFactory2");
		ReflectionHelpers.setField(inflater, "mFactory2", new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				// Only the panorama surface fails, and it fails with an Error rather than an
				// Exception.
				if (name.equals(AnGeo25DSurface.class.getName())) throw new OutOfMemoryError();
				return factory.onCreateView(parent, name, context, attrs);
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				return factory.onCreateView(name, context, attrs);
			}
		});
		PluginLauncher.step(act, "tap:f2690_btn_streetview_outdoor2");
		// The failed inflation finishes the activity; the pause step after it must run without the
		// page's controller and must not throw.
		assertTrue(act.isFinishing());
		PluginLauncher.step(act, "pause");
	}

	@Test
	public void streetviewDataFormsAndExtrasPickPanoramaHeadingAndPoi() {
		// The StreetInfo form gives both the panorama and the heading. A flat type "1" object
		// gives the panorama and the POI but no heading. A bare id is the panorama itself. A
		// nodata result overrides PanoInfo and falls back to PKU, the scene that opens when
		// nothing is given. Without data, the extras decide, and a POI id alone opens PKU with no
		// price.
		Object[][] cases = {
				// streetview_data, panoramaID, poiID -> panorama, yaw, ticket price shown
				{ "{\"StreetInfo\":{\"panoid\":\"" + TOWER + "\",\"heading\":45}}", null, null, TOWER, 45f, null },
				{ "{\"type\":\"1\",\"panoid\":\"" + TOWER + "\",\"poiid\":\"B000A8PK01\"}", null, null, TOWER, 0f, "15.0" },
				{ TOWER, null, null, TOWER, 0f, null },
				{ "{\"result\":\"nodata\",\"PanoInfo\":{\"panoid\":\"" + TOWER + "\"}}", null, null, PKU, 0f, null },
				{ null, TOWER, "B000A8PK01", TOWER, 0f, "15.0" },
				{ null, null, "B000A886GR", PKU, 0f, null },
		};
		// Each case launches its own activity, and the joined inputs label any assertion that
		// fails.
		for (Object[] c : cases) {
			Map25DPluginActivity act = open((String) c[0], (String) c[1], (String) c[2]);
			String form = c[0] + " " + c[1] + " " + c[2];
			assertEquals(form, c[3], Exportjni.panoramaGetViewPoint().getId());
			assertEquals(form, (Float) c[4], Exportjni.panoramaGetCameraRotation().getYaw(), 0.01f);
			assertEquals(form, c[5], text(act, R.id.ticket_price));
		}
	}
}
