// Stand-in for the native panorama engine (library angeo25djni): keeps the camera, scale, viewport
// and the loaded panorama as plain state and calls the code's Java callbacks the way the engine
// does. No pixels are rendered.
package com.amap.basev2.map25d.host;

import com.amap.plugin.panorama.api.CameraRotation;
import com.amap.plugin.panorama.api.PanoramaApi;
import com.amap.plugin.panorama.api.ViewPoint;
import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.angeo25d.api.jni.util.GateInfo;
import com.autonavi.angeo25d.api.jni.util.PoiInfo;
import com.autonavi.angeo25d.api.ui.gallery.Gallery;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Exportjni.class)
public class ShadowExportjni {
	// degrees of yaw across the whole view width, as Indoor2dController.rotateCamera turns the camera
	private static final float VIEW_ANGLE = 75.0f;
	private static final float HIT_ANGLE = 10.0f;

	private static float pitch;
	private static float yaw;
	private static float roll;
	private static float scale = 1.0f;
	private static int viewWidth;
	private static ViewPoint viewPoint;
	private static GateInfo[] marks;
	private static boolean pressed;
	private static boolean paused;
	private static boolean quit;
	private static boolean encryptURL;

	/** The engine's state in one line, for the launcher's screen print. */
	public static String describe() {
		return String.format(Locale.US, "engine: panorama %s yaw %.1f pitch %.1f roll %.1f scale %.2f%s%s",
				viewPoint == null ? "none" : viewPoint.getId(), yaw, pitch, roll, scale,
				paused ? " paused" : "", quit ? " quit" : "");
	}

	@Resetter
	public static void reset() {
		pitch = 0;
		yaw = 0;
		roll = 0;
		scale = 1.0f;
		viewWidth = 0;
		viewPoint = null;
		marks = null;
		pressed = false;
		paused = false;
		quit = false;
		encryptURL = false;
	}

	@Implementation
	protected static boolean initialize(String pathDat, String pathintr, int nver) {
		paused = false;
		return true;
	}

	@Implementation
	protected static void setViewport(int width, int height, int left, int top) {
		viewWidth = width;
	}

	@Implementation
	protected static void render() {
	}

	@Implementation
	protected static void switchPanorama(String pId, float heading, boolean bAnimation, int nAgent, int nZoom) {
		quit = false;
		setCamera(pitch, heading, roll);
		PanoramaApi api = new PanoramaApi();
		api.nativeOnPanoLoadingStart();
		Object data = api.nativeOnPanoramaHTTP_Get(String.format(Gallery.GET_VECTOR, pId));
		// no data: PanoramaApi has already reported the failure
		if (!(data instanceof byte[])) {
			return;
		}
		PoiInfo info = (PoiInfo) Exportjni.nativeParsePOIInfo(new String((byte[]) data, StandardCharsets.UTF_8));
		marks = info.gateInfo;
		viewPoint = new ViewPoint(info.id, null, info.sceneame, info.roadname, info.viewspotname,
				info.exitpanoid, info.viewspotList, info.lat, info.lon, info.lat_road, info.lon_road);
		// the place's kind: 1 indoors (bindoor gives kind 3), 0 outdoors
		api.nativeLocationChange((float) info.lon, (float) info.lat, info.kind == 3 ? 1 : 0);
		api.nativeOnPanoLoadingEnd();
	}

	@Implementation
	protected static void quitPanorama() {
		quit = true;
	}

	@Implementation
	protected static void panoramaLbtDown(float x, float y) {
		pressed = true;
	}

	/**
	 * A tap looks along yaw plus the tap's angle from the view centre; an indoor mark within
	 * HIT_ANGLE of that direction is reported as hot info, anything else as a click on no control.
	 */
	@Implementation
	protected static void panoramaLbtUp(float x, float y) {
		if (!pressed) {
			return;
		}
		pressed = false;
		float look = viewWidth > 0 ? yaw + VIEW_ANGLE * (x - viewWidth / 2.0f) / viewWidth : yaw;
		GateInfo hit = null;
		double best = HIT_ANGLE;
		if (marks != null) {
			for (GateInfo mark : marks) {
				if (mark == null || mark._type != 1) {
					continue;
				}
				double d = Math.abs(((mark.heading - look) % 360 + 540) % 360 - 180);
				if (d <= best) {
					best = d;
					hit = mark;
				}
			}
		}
		if (hit != null) {
			new PanoramaApi().nativeonClickNonFuncArea(1, hit.id);
		} else {
			new PanoramaApi().nativeonClickNonFuncArea(0, null);
		}
	}

	@Implementation
	protected static void panoramaMouseMove(float x, float y) {
	}

	@Implementation
	protected static int panoramaSetLoadingImgLevel(int level) {
		return 0;
	}

	/** The callers pass pitch, yaw, roll in this order, whatever the native's parameter names say. */
	@Implementation
	protected static int panoramaSetCameraRotation(float p, float y, float r) {
		setCamera(p, y, r);
		return 0;
	}

	private static void setCamera(float p, float y, float r) {
		pitch = p;
		yaw = y;
		roll = r;
		new PanoramaApi().nativeOnCameraChanged(pitch, yaw, roll);
	}

	@Implementation
	protected static ViewPoint panoramaGetViewPoint() {
		return viewPoint;
	}

	@Implementation
	protected static float panoramaGetScale() {
		return scale;
	}

	@Implementation
	protected static CameraRotation panoramaGetCameraRotation() {
		return new CameraRotation(pitch, yaw, roll);
	}

	@Implementation
	protected static void panoramaScale(float value) {
		scale = value;
	}

	@Implementation
	protected static void onPause() {
		paused = true;
	}

	@Implementation
	protected static void onResume() {
		paused = false;
	}

	@Implementation
	protected static void destroy() {
		viewPoint = null;
		marks = null;
	}

	@Implementation
	protected static boolean setExtMsg(String extMsg) {
		return true;
	}

	@Implementation
	protected static void nativeSetEnableEncryptURL(boolean enable) {
		encryptURL = enable;
	}

	@Implementation
	protected static boolean nativeGetEnableEncryptURL() {
		return encryptURL;
	}

	@Implementation
	protected static String nativeEncryptURL(String url) {
		return url;
	}
}
