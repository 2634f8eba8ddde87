/*
 * Stand-in for the host map app that loads the plug-in (the start command):
 *   mvn -q test -Dtest=PluginLauncher [-Dstreetview_data=..] [-DpanoramaID=..] [-DpoiID=..] [-Dsteps=..] [-Dpng=..]
 *     [-Dexternal_storage=<state, default mounted>]
 * It starts the services stand-in, sets the external storage state, starts Map25DPluginActivity with the
 * given intent extras, hands the plug-in the host's logger and setter, runs the steps, prints the screen
 * and saves a PNG of the window. Steps, separated by ';':
 *   tap:<id name>  touch:<id name>:x,y  drag:<id name>:x1,y1,x2,y2  row:<id name>:<n>  back  pause  wait:<ms>
 *   recreate (the activity is recreated, as on a configuration change)
 */
package com.amap.basev2.map25d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.plugin.FragmentManagers.FragmentManagerMain;
import com.autonavi.minimap.map25dplugin.IMap25DPluginLogMgr;
import com.autonavi.minimap.map25dplugin.IMap25DPluginSetMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginLauncher {
	public static final List<String> sClickLogs = new ArrayList<String>();

	@Test
	public void run() throws Exception {
		ActivityController<Map25DPluginActivity> controller = launch(System.getProperty("streetview_data"),
				System.getProperty("panoramaID"), System.getProperty("poiID"));
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().length() > 0) {
				System.out.println("> " + step.trim());
				Object toast = ShadowToast.getLatestToast();
				if (step.trim().equals("recreate")) {
					controller.recreate();
					settle(1500);
				} else {
					step(controller.get(), step.trim());
				}
				if (ShadowToast.getLatestToast() != toast) {
					System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				}
			}
		}
		System.out.println(screen(controller.get()));
		System.out.println("click logs: " + sClickLogs);
		File png = new File(System.getProperty("png", "target/plugin-screen.png"));
		savePng(controller.get(), png);
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	/** The host's part: services, storage, intent extras, tool interfaces; then the activity runs. */
	public static ActivityController<Map25DPluginActivity> launch(String data, String panoramaID, String poiID) {
		LocalServices.start();
		ShadowEnvironment.setExternalStorageState(System.getProperty("external_storage", Environment.MEDIA_MOUNTED));
		// the device has an orientation sensor (the gyroscope buttons use it)
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Map25DPluginActivity.class);
		if (data != null) intent.putExtra("streetview_data", data);
		if (panoramaID != null) intent.putExtra("panoramaID", panoramaID);
		if (poiID != null) intent.putExtra("poiID", poiID);
		ActivityController<Map25DPluginActivity> controller = Robolectric.buildActivity(Map25DPluginActivity.class, intent);
		controller.create();
		FragmentManagerMain fm = controller.get().GetFragmentManager();
		fm.setPlugInPath(new File("target").getAbsolutePath());
		fm.setToolInterface(new IMap25DPluginLogMgr() {
			@Override
			public void addClickLog(int page, int button, JSONObject json) {
				sClickLogs.add(page + "/" + button + (json == null ? "" : " " + json));
			}
		});
		fm.setToolInterface(new IMap25DPluginSetMgr() {
			@Override
			public String getMapBaseStorage() {
				return Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			@Override
			public boolean isScreenOn() {
				return true;
			}
		});
		controller.start().resume().visible();
		settle(1500);
		return controller;
	}

	/** Lets virtual time pass on the main looper while the worker threads (HTTP) get real time. */
	public static void settle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	public static void step(Activity act, String step) {
		String[] p = step.split(":");
		switch (p[0]) {
			case "tap":
				find(act, p[1]).performClick();
				break;
			case "touch": {
				float[] v = numbers(p[2]);
				drag(find(act, p[1]), v[0], v[1], v[0], v[1]);
				break;
			}
			case "drag": {
				float[] v = numbers(p[2]);
				drag(find(act, p[1]), v[0], v[1], v[2], v[3]);
				break;
			}
			case "row":
				row(find(act, p[1]), Integer.parseInt(p[2]));
				break;
			case "back":
				if (!((Map25DPluginActivity) act).GetFragmentManager().onKeyUp(KeyEvent.KEYCODE_BACK,
						new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
					act.onBackPressed();
				}
				break;
			case "pause": // the host goes to the background and comes back
				new Instrumentation().callActivityOnPause(act);
				settle(1500);
				new Instrumentation().callActivityOnResume(act);
				break;
			case "wait":
				settle(Long.parseLong(p[1]));
				return;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
		}
		settle(1500);
	}

	public static View find(Activity act, String idName) {
		int id = act.getResources().getIdentifier(idName, "id", act.getPackageName());
		View v = findShown(act.getWindow().getDecorView(), id);
		if (v == null) {
			throw new IllegalArgumentException("no view shown with id " + idName);
		}
		return v;
	}

	private static View findShown(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findShown(g.getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static float[] numbers(String s) {
		String[] parts = s.split(",");
		float[] out = new float[parts.length];
		for (int i = 0; i < parts.length; i++) out[i] = Float.parseFloat(parts[i]);
		return out;
	}

	/** A touch from (x1,y1) to (x2,y2) in the view's own coordinates; the same point twice is a tap. */
	public static void drag(View v, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		int moves = (x1 == x2 && y1 == y2) ? 0 : 10;
		for (int i = 1; i <= moves; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Taps row n of a list: an AdapterView's item click, else a tap on the n-th item. */
	public static void row(View list, int n) {
		if (list instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) list;
			a.performItemClick(a.getChildAt(n - a.getFirstVisiblePosition()), n, a.getItemIdAtPosition(n));
			return;
		}
		ViewGroup items = (ViewGroup) list;
		float x = -list.getScrollX(), y = -list.getScrollY();
		// a scrolling list (HListView) holds its items in its one child
		if (list instanceof HorizontalScrollView || list instanceof ScrollView) {
			items = (ViewGroup) items.getChildAt(0);
			x += items.getLeft();
			y += items.getTop();
		}
		View item = items.getChildAt(n);
		x += item.getLeft() + item.getWidth() / 2f;
		y += item.getTop() + item.getHeight() / 2f;
		drag(list, x, y, x, y);
	}

	/** What a user sees: the fragment shown, the texts shown, the toasts, and the engine's state. */
	public static String screen(Map25DPluginActivity act) {
		StringBuilder sb = new StringBuilder();
		// the top fragment shown (a fragment added over another leaves the one below resumed)
		Object f = null;
		for (Fragment shown : act.getSupportFragmentManager().getFragments()) {
			if (shown != null && shown.isVisible()) f = shown;
		}
		sb.append("activity: ").append(act.isFinishing() ? "finished" : "running").append('\n');
		sb.append("fragment: ").append(f == null ? "none" : f.getClass().getSimpleName()).append('\n');
		texts(act.getWindow().getDecorView(), sb);
		if (ShadowToast.getLatestToast() != null) {
			sb.append("latest toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		sb.append(ShadowExportjni.describe()).append('\n');
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
			sb.append("text ").append(name).append(": ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
		}
	}

	public static void savePng(Activity act, File file) throws Exception {
		View root = act.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
