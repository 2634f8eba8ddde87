/*
 * The constructor gives the context, screen density and this view to Exportjni and PanoramaApi,
 * then installs a GLES 2 renderer. Its onSurfaceCreated initialises the engine and replays any
 * panorama switch asked for before that. The outcome goes through mHandler to the
 * OnAngeoSurfaceCreatedListener as onLoadFinished or onLoadFailed; onLoadErrFailed is not called
 * in this class. A panorama touch listener, when set, receives every touch, and computeScroll
 * calls the scroll listener on each pass.
 */
package com.autonavi.angeo25d.api.map;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.plugin.panorama.api.PanoramaApi;
import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.angeo25d.api.util.UtilTools;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view of the native panorama engine: the engine initialises, sizes and draws itself from
 * this view's renderer, and every engine call that needs the GL context is queued on the GL thread.
 */
public class AnGeo25DSurface extends GLSurfaceView {

	public interface OnTouchListener {
		boolean onTouchEvent(MotionEvent event);
	}

	public interface OnComputeScrollerListener {
		void onComputeScoll();
	}

	public interface OnAngeoSurfaceCreatedListener {
		void onLoadFinished();

		void onLoadFailed();

		void onLoadErrFailed();
	}

	public static class MapLoc {
		public double lon;
		public double lat;
		public int level;
		public float heading;
		public int pitch;

		public MapLoc(double lon, double lat, int level, float heading, int pitch) {
			this.lon = lon;
			this.lat = lat;
			this.level = level;
			this.heading = heading;
			this.pitch = pitch;
		}
	}

	/**
	 * Read on the GL thread by switchPanorama: 1 selects engine mode 3, any other value mode 2.
	 */
	private int mMode;
	private OnTouchListener mPanoramaOnTouchListener;
	private OnComputeScrollerListener mOnComputeScrollerListener;
	private OnAngeoSurfaceCreatedListener mOnAngeoSurfaceCreatedListener;
	/**
	 * Bound to the looper of the thread that builds the view, so listener callbacks run there and
	 * not on the GL thread.
	 */
	private final Handler mHandler = new Handler();

	// GL thread only: a switch asked for before the engine is initialised waits for it.
	private boolean mEngineReady = false;
	/**
	 * Only the latest request made before initialisation is kept; a second call overwrites the
	 * first.
	 */
	private String mPendingPanoId;
	private float mPendingHeading;

	public AnGeo25DSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		Exportjni.setContext(context);
		Exportjni.mDpi = context.getResources().getDisplayMetrics().densityDpi;
		PanoramaApi.setGLView(this);
		// GLSurfaceView requires the client version to be set before setRenderer.
		setEGLContextClientVersion(2);
		setRenderer(new AngeoRenderer());
	}

	private class AngeoRenderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on the GL thread each time the surface is created, so the engine is initialised
			// again after the EGL context is lost.
			final boolean ok = Exportjni.initialize(UtilTools.getConfigPath(),
					getContext().getFilesDir().getAbsolutePath(), 0);
			mEngineReady = ok;
			// Replays the switch stored by switchToPanorama, then clears it so it runs once.
			if (ok && mPendingPanoId != null) {
				switchPanorama(mPendingPanoId, mPendingHeading);
				mPendingPanoId = null;
			}
			// Posted to the view's thread because the listener may touch UI; a null listener drops
			// the result.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mOnAngeoSurfaceCreatedListener == null) {
						return;
					}
					if (ok) {
						mOnAngeoSurfaceCreatedListener.onLoadFinished();
					} else {
						mOnAngeoSurfaceCreatedListener.onLoadFailed();
					}
				}
			});
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Gives the engine the full surface size each time it changes, for example after a
			// rotation.
			Exportjni.setViewport(width, height, 0, 0);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			Exportjni.render();
		}
	}

	/** Mode 1 (FLAG_PANORAMA of the street-view fragments) loads as a panorama view. */
	private void switchPanorama(String id, float heading) {
		// After setMode(1) the last argument is 3; after setMode(0), or with no setMode call, it
		// is 2.
		Exportjni.switchPanorama(id, heading, false, 0, mMode == 1 ? 3 : 2);
	}

	/**
	 * Both branches run on the GL thread, so mEngineReady and the pending fields are only touched
	 * there. Before initialisation the request is stored and replayed by onSurfaceCreated.
	 */
	public void switchToPanorama(final String id, final float heading) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (mEngineReady) {
					switchPanorama(id, heading);
				} else {
					mPendingPanoId = id;
					mPendingHeading = heading;
				}
			}
		});
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void scale25D(final float value) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				Exportjni.panoramaScale(value);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The GL thread is paused first, then the engine.
		Exportjni.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Exportjni.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a listener is set, its return value decides whether the touch is consumed, and the
		// GLSurfaceView default is skipped.
		if (mPanoramaOnTouchListener != null) {
			return mPanoramaOnTouchListener.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mOnComputeScrollerListener != null) {
			mOnComputeScrollerListener.onComputeScoll();
		}
	}

	public void setPanoramaOnTouchListener(OnTouchListener listener) {
		mPanoramaOnTouchListener = listener;
	}

	public void setOnComputeScrollerListener(OnComputeScrollerListener listener) {
		mOnComputeScrollerListener = listener;
	}

	/**
	 * Sets the listener told whether engine initialisation succeeded.
	 */
	public void setOnAngeoSurfaceChangedListener(OnAngeoSurfaceCreatedListener listener) {
		mOnAngeoSurfaceCreatedListener = listener;
	}
}
