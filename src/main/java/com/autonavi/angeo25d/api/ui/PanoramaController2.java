/*
 * Joins the fragment's GL view, a PanoramaContext and a scene gallery. Each finished load sets the
 * title, starts a region lookup whose answer fills the city line, and refreshes the gallery;
 * choosing a gallery scene asks the context for that panorama. Touch input reaches the engine only
 * after the listener from getOnTouchListener is handed to the surface. One finger turns the camera
 * and clicks, while pinches and double taps zoom, all through direct Exportjni calls on the camera
 * and scale. The orientation sensor drives the camera from setSensorManagerEnabled(true) until
 * pause or destroy unregisters it. Every delayed task shares mHandler, which destroy empties.
 */
package com.autonavi.angeo25d.api.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Fragments.F26XXMap25D.F2640_StreetViewOutdoor2;
import com.amap.plugin.panorama.api.CameraRotation;
import com.amap.plugin.panorama.api.PanoramaPOI;
import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.angeo25d.api.map.AnGeo25DSurface;
import com.autonavi.angeo25d.api.map.PanoramaContext;
import com.autonavi.angeo25d.api.ui.gallery.Gallery;
import com.autonavi.angeo25d.api.ui.gallery.GalleryFragment;
import com.autonavi.angeo25d.api.ui.gallery.Scene;
import com.autonavi.angeo25d.api.util.AosRegionResponser;
import com.autonavi.angeo25d.api.util.AosRegionTask;
import com.autonavi.angeo25d.api.util.AosSceneTicketResponser;
import com.autonavi.angeo25d.api.util.AosTicketInfoTask;
import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;

/**
 * Outdoor street view: the panorama with its header (title, city) and the scene gallery of the
 * view spot. Touch, sensor and zoom work as in Indoor2dController, without the indoor map.
 */
public class PanoramaController2 {
	/**
	 * Milliseconds after the last finger lifts before the sensor may turn the camera again.
	 */
	private static final int DELAY_START_SENSOR = 2000;
	/**
	 * Milliseconds a click waits, so a double tap or a pinch can still cancel it.
	 */
	private static final int DELAY_TAP = 500;

	private F2640_StreetViewOutdoor2 mFragment;
	private Context mContext;
	private AnGeo25DSurface mGLView;
	private PanoramaContext mPanoContext;
	private String mPoiID;
	private TextView mViewTitle;
	private TextView mCityView;
	private GalleryFragment mGalleryFragment;
	private Handler mHandler = new Handler();

	/**
	 * True from load start until the load ends or fails. onPanoramaLoadFailed resets the header
	 * only while it is true.
	 */
	private boolean mLoading = false;
	/**
	 * Set by the first successful load and never cleared here, so the sensor keeps working during
	 * later loads.
	 */
	private boolean mIsLoadReady = false;
	/**
	 * Flipped on each engine show or hide click; true means the controls were made invisible.
	 */
	private boolean mIsControlsFolded = false;
	/**
	 * Stays false until checkOrientation or onConfigurationOutChanged runs, so the sensor uses the
	 * portrait limits until then.
	 */
	private boolean mLandscape = false;

	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Prevents registering the sensor listener twice.
	 */
	private boolean mIsSensorOpen = false;
	/**
	 * False while a finger is down and for DELAY_START_SENSOR after the lift.
	 */
	private boolean mSensorCanMove = true;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private Scroller mScroller;
	private float mLastX;
	private float mLastY;
	/**
	 * Sum of squared per-event moves since the down; 200 means about 14.1 px in all.
	 */
	private float mPrevMove;
	private boolean mIsMoving = false;
	/**
	 * Cleared by a double tap or a pinch start so the following lift posts no click; every lift
	 * sets it back to true.
	 */
	private boolean mCanFold = true;
	/**
	 * Set when a pinch ends. Moves of the finger still down are ignored until it lifts, so the
	 * camera does not jump.
	 */
	private boolean mIsMutiEventUp = false;
	/**
	 * The latest posted click, kept so a double tap, a pinch, pause or destroy can cancel it.
	 */
	private Runnable mTapTask;

	public PanoramaController2(F2640_StreetViewOutdoor2 fragment, String panoId, String poiId) {
		mFragment = fragment;
		// The application context serves the sensor, detectors and tasks; the Toast in
		// setSensorManagerEnabled uses the activity instead.
		mContext = fragment.getActivity().getApplicationContext();
		mPoiID = poiId;
		mGLView = fragment.getGLView();
		mPanoContext = new PanoramaContext(mGLView);
		mPanoContext.setOnSurfaceChangedListener(mOnSurfaceChangedListener);

		View view = fragment.getView();
		mViewTitle = (TextView) view.findViewById(R.id.f2620_tv_title);
		mCityView = (TextView) view.findViewById(R.id.f2620_tv_city);

		mGalleryFragment = new GalleryFragment();
		mGalleryFragment.getGallery().setOnGalleryChangeListener(mGalleryListener);
		// The gallery becomes a child fragment in the fragment's container, replacing whatever was
		// there.
		fragment.getChildFragmentManager().beginTransaction()
				.replace(R.id.f2640_gallery_container, mGalleryFragment).commit();
		// The ticket-price lookup runs only for a non-empty poi id; its answer goes to the
		// gallery's price.
		if (!TextUtils.isEmpty(mPoiID)) {
			new AosTicketInfoTask(mContext, "", mTicketListener, mPoiID, "").run();
		}

		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// Null on devices without an orientation sensor; setSensorManagerEnabled then shows a
		// Toast instead of registering.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		mScroller = new Scroller(mContext);
		mGestureDetector = new GestureDetector(mContext, mGestureListener);
		mScaleGestureDetector = new ScaleGestureDetector(mContext, mScaleListener);
	}

	private PanoramaContext.OnSurfaceChangedListener mOnSurfaceChangedListener = new PanoramaContext.OnSurfaceChangedListener() {
		@Override
		public void onPanoramaLoadStart() {
			mLoading = true;
		}

		@Override
		public void onPanoramaLoadEnd(PanoramaPOI poi) {
			// A null place counts as a failure, which resets the header because mLoading is still
			// true from the load start.
			if (poi == null) {
				onPanoramaLoadFailed();
				return;
			}
			mLoading = false;
			mIsLoadReady = true;
			// The title falls back from the place name to the view-spot name, then to the same
			// placeholder text that a failure shows.
			if (!TextUtils.isEmpty(poi.getName())) {
				mViewTitle.setText(poi.getName());
			} else if (!TextUtils.isEmpty(poi.getViewSpotName())) {
				mViewTitle.setText(poi.getViewSpotName());
			} else {
				mViewTitle.setText("未知场景");
			}
			// Takes longitude before latitude; the float position from PanoramaPOI is widened to
			// match.
			new AosRegionTask(mContext, "", mRegionListener, poi.getLon(), poi.getLat()).run();
			mGalleryFragment.getGallery().updateGalleryByPanoId(poi);
		}

		/** Also reported for a failed image after the place has loaded: only a failed load changes the header. */
		@Override
		public void onPanoramaLoadFailed() {
			if (mLoading) {
				mLoading = false;
				mViewTitle.setText("未知场景");
				mCityView.setText("");
			}
		}

		@Override
		public void onPanoramaCameraChanged(float rotation) {
		}

		@Override
		public void onPanoramaClickShow() {
			// Show and hide both just toggle, so the folded state follows how many of these events
			// arrived, not which one.
			updateFolded();
		}

		@Override
		public void onPanoramaClickHide() {
			updateFolded();
		}

		@Override
		public void onPanoramaLocationChange(int nType) {
		}

		@Override
		public void onPanoramaOnGateClick(double dLongitude, double dLatitude, double dHeading,
				String strFloorid, String strBuildingid, String strStoreid, String strPoiid) {
		}

		@Override
		public void onPanoramaClickHotInfo() {
		}
	};

	private OnTaskEventListener<AosRegionResponser> mRegionListener = new OnTaskEventListener<AosRegionResponser>() {
		@Override
		public void onFinish(AosRegionResponser responser) {
		}

		@Override
		public void onUICallback(AosRegionResponser responser) {
			// Prefers the province; when it is empty the city is shown, which may itself be empty.
			if (responser != null) {
				if (!TextUtils.isEmpty(responser.province)) {
					mCityView.setText(responser.province);
				} else {
					mCityView.setText(responser.city);
				}
			}
		}
	};

	private OnTaskEventListener<AosSceneTicketResponser> mTicketListener = new OnTaskEventListener<AosSceneTicketResponser>() {
		@Override
		public void onFinish(AosSceneTicketResponser responser) {
		}

		@Override
		public void onUICallback(AosSceneTicketResponser responser) {
			if (responser != null) {
				mGalleryFragment.setPrice(responser.lowestPrice);
			}
		}
	};

	private Gallery.OnGalleryChangeListener mGalleryListener = new Gallery.OnGalleryChangeListener() {
		@Override
		public void onGalleryChanged() {
		}

		@Override
		public void OnSceneSelected(Scene scene) {
			mPanoContext.changePanoID(scene.id, false, true);
		}
	};

	/** A tap on the panorama outside its marks shows or hides the controls over it. */
	private void updateFolded() {
		// Controls are made INVISIBLE, not GONE, so the layout does not reflow.
		mIsControlsFolded = !mIsControlsFolded;
		mFragment.getUIControls().setVisibility(mIsControlsFolded ? View.INVISIBLE : View.VISIBLE);
	}

	public AnGeo25DSurface.OnTouchListener getOnTouchListener() {
		return mOnTouchListener;
	}

	/**
	 * Touching pauses the sensor until 2 s after the finger lifts. One finger turns the camera and
	 * taps; two fingers pinch-zoom.
	 */
	private AnGeo25DSurface.OnTouchListener mOnTouchListener = new AnGeo25DSurface.OnTouchListener() {
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Masked, so a second finger going down or up neither pauses the sensor nor restarts
			// its timer; only the first down and the last up do. Each down cancels a pending
			// restart, so a quick new touch keeps the sensor paused.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mSensorCanMove = false;
				mHandler.removeCallbacks(mStartSensorTask);
				break;
			case MotionEvent.ACTION_UP:
				mHandler.postDelayed(mStartSensorTask, DELAY_START_SENSOR);
				break;
			default:
				break;
			}
			// Only single-finger events reach onSingleTouch and the double-tap detector; two
			// fingers go only to the pinch detector.
			if (event.getPointerCount() == 1) {
				onSingleTouch(event);
				return mGestureDetector.onTouchEvent(event);
			}
			return mScaleGestureDetector.onTouchEvent(event);
		}
	};

	private Runnable mStartSensorTask = new Runnable() {
		@Override
		public void run() {
			mSensorCanMove = true;
		}
	};

	/**
	 * As in Indoor2dController: a move turns the camera, and a touch that never moved about 14 px
	 * is handed to the engine as a click 500 ms after the lift, unless a double tap or a pinch
	 * cancelled it. The lift that ends a pinch turns nothing.
	 */
	private void onSingleTouch(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// With one pointer, the unmasked action equals the masked one.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevMove = 0;
			mIsMoving = false;
			// Forcing the scroller finished also ends a running double-tap zoom at its next tick.
			mScroller.forceFinished(true);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Skipped after a pinch until the remaining finger lifts.
			if (!mIsMutiEventUp) {
				float deltaX = mLastX - x;
				float deltaY = y - mLastY;
				// Example: a step of 10 px across and 10 px down adds 100 + 100 = 200, which marks
				// the touch as moving at once.
				mPrevMove += deltaX * deltaX + deltaY * deltaY;
				if (mPrevMove >= 200) {
					mIsMoving = true;
				}
				// The camera turns even before the touch counts as moving; rotateCamera itself
				// ignores axis steps of 10 px or less.
				rotateCamera(deltaX, deltaY);
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The click uses the lift coordinates captured above, and fires only if nothing
			// cancels it within DELAY_TAP.
			if (!mIsMoving && mCanFold) {
				mTapTask = new Runnable() {
					@Override
					public void run() {
						// A down followed by an up at the same point gives the engine one click.
						Exportjni.panoramaLbtDown(x, y);
						Exportjni.panoramaLbtUp(x, y);
					}
				};
				mHandler.postDelayed(mTapTask, DELAY_TAP);
			}
			// Resets the per-gesture flags for the next touch.
			mCanFold = true;
			mIsMoving = false;
			mIsMutiEventUp = false;
			break;
		default:
			break;
		}
	}

	/** A view width of drag turns the yaw 75 degrees, a view height the pitch (not below -20). */
	private void rotateCamera(float deltaX, float deltaY) {
		CameraRotation rotation = Exportjni.panoramaGetCameraRotation();
		float pitch = rotation.getPitch();
		float yaw = rotation.getYaw();
		int w = mGLView.getWidth();
		int h = mGLView.getHeight();
		// Example: on a 1080 px wide view, a 108 px step adds 75 * 108 / 1080 = 7.5 degrees of
		// yaw. Slow drags whose events move 10 px or less per axis do not turn at all.
		if (Math.abs(deltaX) > 10 && w > 0) {
			yaw += 75.0f * deltaX / w;
		}
		if (Math.abs(deltaY) > 10 && h > 0) {
			pitch += 75.0f * deltaY / h;
			// Only the lower bound is enforced; pitch has no upper limit here.
			if (pitch < -20) {
				pitch = -20;
			}
		}
		// The engine's current roll is passed back unchanged.
		Exportjni.panoramaSetCameraRotation(pitch, yaw, rotation.getRoll());
	}

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down keeps the surface receiving the gesture, which the
			// double-tap detection needs.
			return true;
		}

		/** Steps the zoom 1 -> 5 -> 8 -> 1 over 300 ms (the scroller runs in hundredths). */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Stops this tap's lift from posting a click, and cancels the click posted by the
			// first tap.
			mCanFold = false;
			mHandler.removeCallbacks(mTapTask);
			float curr = Exportjni.panoramaGetScale();
			// Example: a scale of 3.2 goes to 5, 6 goes to 8, and 8 or more goes back to 1.
			float next = curr < 5.0f ? 5.0f : (curr < 8.0f ? 8.0f : 1.0f);
			// For 3.2 to 5 this is startScroll(320, 0, 180, 0, 300); the scroller animates x in
			// hundredths of scale.
			mScroller.startScroll((int) (curr * 100), 0, (int) ((next - curr) * 100), 0, 300);
			// Removing first ensures only one zoom loop runs.
			mHandler.removeCallbacks(mZoomTask);
			mHandler.post(mZoomTask);
			return true;
		}
	};

	private Runnable mZoomTask = new Runnable() {
		@Override
		public void run() {
			// Steps every 16 ms until the scroller finishes. The last true result already carries
			// the final value, so the target scale is always applied.
			if (mScroller.computeScrollOffset()) {
				Exportjni.panoramaScale(mScroller.getCurrX() / 100.0f);
				mHandler.postDelayed(this, 16);
			}
		}
	};

	private ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
		// Span at the previous step, seeded by onScaleBegin.
		private float oldDist;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float newDist = detector.getCurrentSpan();
			scale(oldDist, newDist);
			oldDist = newDist;
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			oldDist = detector.getCurrentSpan();
			mCanFold = false;
			// A pinch cancels a click that is still waiting.
			mHandler.removeCallbacks(mTapTask);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Read by onSingleTouch to ignore the remaining finger's moves.
			mIsMutiEventUp = true;
		}
	};

	/** Each pinch step wider (narrower) than 10 px multiplies the scale by 1.15 (0.85), within [1, 8]. */
	private static void scale(float oldDist, float newDist) {
		// oldDist is updated on every step, even a skipped one, so a pinch moving 10 px or less
		// per event never zooms.
		if (Math.abs(oldDist - newDist) <= 10) {
			return;
		}
		// Example: a span going from 300 to 320 px turns 2.0 into 2.3; 7.5 would become 8.0 after
		// the cap.
		float currScale = Exportjni.panoramaGetScale();
		if (newDist > oldDist) {
			currScale = Math.min(currScale * 1.15f, 8.0f);
		} else {
			currScale = Math.max(currScale * 0.85f, 1.0f);
		}
		Exportjni.panoramaScale(currScale);
	}

	/**
	 * The orientation sensor turns the camera once a panorama has loaded and no finger is down: the
	 * azimuth gives the yaw, the tilt the pitch (1..15 in landscape, 1..40 in portrait).
	 */
	private SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Ignored while a finger is down, during the pause after a lift, and before any
			// panorama has loaded.
			if (event.sensor.getType() != Sensor.TYPE_ORIENTATION || !mSensorCanMove || !mIsLoadReady) {
				return;
			}
			// For the orientation sensor, DATA_X is the azimuth and DATA_Y the pitch, in degrees.
			float sensorX = event.values[SensorManager.DATA_X];
			float sensorY = event.values[SensorManager.DATA_Y];
			float cameraRoll = mPanoContext.getCameraRotation().getRoll();
			if (mLandscape) {
				// Example: a tilt of 30 is clamped to 15, and 0 to 1.
				sensorY = Math.max(1, Math.min(15, sensorY));
				mPanoContext.setCameraRotation(sensorY, cameraRoll + sensorX, 0, 500);
			} else {
				// Example: a tilt of -70 gives 20, clamped to -1, so 1 is passed; -120 gives -30,
				// so 30 is passed.
				sensorY = Math.max(-40, Math.min(-1, sensorY + 90));
				mPanoContext.setCameraRotation(-sensorY, cameraRoll + sensorX, 0, 500);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public void setSensorManagerEnabled(boolean enabled) {
		if (!enabled) {
			// Disabling is always allowed, even when no listener was registered.
			mSensorManager.unregisterListener(mSensorListener);
			mIsSensorOpen = false;
		} else if (mSensor == null) {
			// Uses the activity as context; calling again shows the Toast again.
			Toast.makeText(mFragment.getActivity(), "您的手机不支持陀螺仪", Toast.LENGTH_SHORT).show();
		} else if (!mIsSensorOpen) {
			// A second enable while already open does nothing.
			mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
			mIsSensorOpen = true;
		}
	}

	public void checkOrientation(Configuration config) {
		layoutForOrientation(config);
	}

	public void onConfigurationOutChanged(Configuration newConfig) {
		layoutForOrientation(newConfig);
	}

	/** The panorama keeps the whole screen in both orientations; the controls lie over it. */
	private void layoutForOrientation(Configuration config) {
		mLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Params are null before the view is laid out; the orientation flag is still recorded.
		ViewGroup.LayoutParams rp = mGLView.getLayoutParams();
		if (rp != null) {
			rp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			rp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mGLView.setLayoutParams(rp);
		}
	}

	public void pause() {
		setSensorManagerEnabled(false);
		mHandler.removeCallbacks(mTapTask);
	}

	public void destroy() {
		setSensorManagerEnabled(false);
		// Drops every pending task (click, zoom steps, sensor restart) and detaches the listeners,
		// so late engine or gallery callbacks no longer reach this controller.
		mHandler.removeCallbacksAndMessages(null);
		mPanoContext.setOnSurfaceChangedListener(null);
		mGalleryFragment.getGallery().setOnGalleryChangeListener(null);
	}

	public void quit() {
		// Separate from destroy; it only tells the engine to leave the panorama.
		Exportjni.quitPanorama();
	}
}
