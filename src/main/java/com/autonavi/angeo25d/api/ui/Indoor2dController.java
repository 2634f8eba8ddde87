/*
 * Runs a panorama screen with an indoor 2D map (the "eagle eye") docked below it in portrait or
 * beside it in landscape. Construction registers a network receiver, binds the views, configures
 * the indoor map, parses the launch string into pano id, building and floor fields, hands them to
 * PanoramaContext and asks the GL surface to open the panorama. Touches on the surface go to a
 * single-pointer detector that rotates the camera, or to scale listeners for two pointers, and
 * double taps and flings feed a shared Scroller that onComputeScoll drains on each frame. Panorama
 * callbacks recenter the indoor map, while map drags and floor picks start AsyncTasks that ask a
 * server for a new pano id. One Handler orders delayed work, and drag handles resize the map
 * container, which shrinks or restores the GL view.
 */
package com.autonavi.angeo25d.api.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Fragments.F26XXMap25D.F2630_StreetViewIndoor;
import com.amap.plugin.panorama.api.CameraRotation;
import com.amap.plugin.panorama.api.PanoramaEvent;
import com.amap.plugin.panorama.api.PanoramaPOI;
import com.amap.plugin.panorama.api.ViewPoint;
import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.angeo25d.api.jsweb.CustomWebView;
import com.autonavi.angeo25d.api.map.AnGeo25DSurface;
import com.autonavi.angeo25d.api.map.PanoramaContext;
import com.autonavi.angeo25d.api.util.AnimationHelper;
import com.autonavi.angeo25d.api.util.AosRegionResponser;
import com.autonavi.angeo25d.api.util.AosRegionTask;
import com.autonavi.angeo25d.api.util.LogConfig;
import com.autonavi.angeo25d.api.util.UtilTools;
import com.autonavi.indoor2d.sdk.IndoorDataManager;
import com.autonavi.indoor2d.sdk.util.IndoorCache;
import com.autonavi.indoor2d.sdk.view.IndoorCallBack;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the surface's scroll callback so onComputeScoll runs on each frame, and serves as the
 * click listener for the buttons wired in initView.
 */
public class Indoor2dController implements AnGeo25DSurface.OnComputeScrollerListener,View.OnClickListener {
	private F2630_StreetViewIndoor mFragment;
	private Scroller mScroller;
	private AnGeo25DSurface mGLView;
	private Context mContext;
	private PanoramaContext mPanoContext;
	/**
	 * Position of the last loaded panorama, kept static. When indoor data finishes loading,
	 * loadingEnd recenters the map on it, which can happen after the panorama has loaded.
	 */
	private static float sPanoLatitude;
	private static float sPanoLongitude;
	/**
	 * Launch position read from the IndoorPanoInfo JSON and passed to initStoreData.
	 */
	private float mLatitude;
	private float mLongitude;
	/**
	 * Used only as a Handler message code, not as a duration. The GL touch listener posts it 2000
	 * ms after a lift so the sensor can steer the camera again.
	 */
	private final int DELAY_START_SENSOR = 500;
	private static final int DELAY_SEARCH_PANORID = 100;
	private static final int DELAY_SEARCH_PANORID_INDOOR = 101;
	private static final int DELAY_SEARCH_PANORID_FLOOR = 102;
	private static final int DELAY_SEARCH_PANORID_HOTINFO = 103;
	/**
	 * Posted with no delay by the hot-info callback. Because older copies are removed first,
	 * repeated taps open the detail page once.
	 */
	private static final int SEARCH_PANORID_HOTINFO = 104;
	private static final int DELAY_LOAD_PERSON_IMAGE = 1005;
	/**
	 * Handled once the surface reports its first load: hides the loading overlays and enables the
	 * back and more buttons.
	 */
	private final int SEARCH_PANORID_FINISHED = 600;
	/**
	 * Carries a prompt string in msg.obj. The dialog's confirm button dismisses it and presses
	 * back on the activity.
	 */
	private final int SEARCH_PANORID_SECURE = 700;
	// 本地化更新数据的消息定义
	private static final int INIT_STORE_DATA = 1000;
	// 服务化更新数据的消息定义
	private static final int INIT_JSON_STRDATA = 1001;
	private static final int INIT_MAKET_DATA = 1002;
	// 进入实景地图的消息定义
	private static final int INIT_DATA = 1003;

	/**
	 * Codes sent by NetworkChangeReceiver. Wi-Fi and mobile tell the panorama context which link
	 * is active; no connection is ignored.
	 */
	private static final int MSG_NET_WIFI_CONNECTED = 1024;
	private static final int MSG_NET_3G_CONNECTED = 1025;
	private static final int MSG_NET_NO_CONNECTED = 1026;

	/**
	 * The only action the receiver filter is registered for and the only one onReceive acts on.
	 */
	private static final String ACTION_NETWORK_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
	private ImageButton mBtnBack;
	private ImageButton mBtnMore;
	private TextView mViewTitle;
	/**
	 * True while the orientation listener is registered. Only setSensorManager changes it, and the
	 * sensor and touch handlers read it.
	 */
	private boolean mIsSensorOpen = false;
	private TextView mTvSensorinfo;
	private Button mImgSensor;
	private Button mBtnCancel;
	private RelativeLayout mBtnFloor;
	/**
	 * Keeps mLoadingTicker reposting itself until the surface reports load finished.
	 */
	private boolean mIsFirstLoad = true;
	private Sensor mSensor;
	private float mAngle = 0;// 保存陀螺仪改变的角度
	/**
	 * True from finger down to finger up on the panorama. While it is set, sensor events only
	 * record the heading in mAngle and do not turn the camera.
	 */
	private boolean mIsMovingSensorOpen = false;
	private SensorManager mSensorManager;
	private ProgressBar mProgressBar;
	private ImageView mPerson;
	private View mHeader;
	private View mBackground;
	private View mEagleEyeContainer;
	private LinearLayout mEagleeyeHandlerBar;
	private LinearLayout mEagleeyeLandHandlerBar;
	private AsyncGetPseronImageTask mAsyncGetPseronImageTask;
	/**
	 * Lets the first indoor location change open the eagle eye once. A floor switch sets it again
	 * when the eagle eye is hidden.
	 */
	private boolean mFirstLoad = true;
	/**
	 * mPrevMove sums the squared pixel steps of the current touch. Once it reaches 200 the touch
	 * counts as a drag, so no click is forwarded on lift.
	 */
	private boolean mIsMoving = false;
	private float mPrevMove = 0;
	/**
	 * Set when a pinch ends and cleared on the next final lift. While set, the single-pointer path
	 * skips rotation, so a finger left on the screen does not turn the camera.
	 */
	protected boolean mIsMutiEventUp;
	protected PanoramaEvent mLastEvent;
	private Handler mGestureHandler = new Handler();
	/**
	 * A plain tap posts mFoldControlTask 500 ms after the lift. A fling, a double tap or a pinch
	 * start clears mCanFold and removes the task, so only a lone tap reaches the native click.
	 */
	private boolean mCanFold = true;
	private Runnable mFoldControlTask;
	private ScaleGestureDetector mScaleGestureDetector;
	private SDKLevel7ScaleGestureListener mSDKScaleGestureListener;
	/**
	 * Tells onComputeScoll how to use the scroller position: as a camera rotation for a fling, or
	 * as a zoom level for a double tap.
	 */
	private boolean mIsFling;
	private int mDistanceX;
	private int mDistanceY;
	/**
	 * Start and target of the double-tap zoom animation. onComputeScoll clamps to mNextScale.
	 */
	private float mCurrScale;
	private float mNextScale;
	private float mDensity;
	/**
	 * Whether the indoor map container should be shown. The tap handlers, the drag-resize code and
	 * configuration changes read and write it.
	 */
	private boolean mEagleEyeVisible = false;
	private boolean mEagleRecommendMap = false;
	private View mListBgView;
	private RelativeLayout mPopMenu;
	private RelativeLayout mBtnPreferential;
	private ImageView mBtnSmall;
	private ImageView mBtnBig;
	private TextView mCancelFloor;
	private ListView mListfloor;
	private ListFloorAdapter listFloorAdapter = new ListFloorAdapter();
	/**
	 * Row picked in the floor list. FloorAsyncGetPanoIDTask resolves it to a floor id in mFloorid.
	 */
	private int mPosition;
	private int mFloorid;
	private TextView mFloorNumText;
	private LinearLayout mFloorLinearLayout;
	/**
	 * True while the floor list is open or a panorama is loading. showFloorList does nothing while
	 * it is set.
	 */
	private boolean mMapFloorCut = false;
	/**
	 * Alias text per floor id, read from the indoor view after its data loads. getFloorsName
	 * returns blank text when it is null.
	 */
	private TreeMap<Integer, String> mFloorsNameMap;
	private View mMenu;
	private View mIndoorLoading;
	private TextView mCityView;
	private View mLoadingView;
	private TextView mTvLoading;
	private TextView mPreferentialName;
	private LinearLayout mLoadingLayout;
	private ImageView mEagleeyeHandler;
	private ImageView mEagleeyeHandlerrLeft;
	private ImageView mEagleeyeHandlerRight;
	private LinearLayout mAllMapContainer;
	private LinearLayout mLandView;
	private ImageView mLandEagleeyeHandler;
	private ImageView mLandEagleeyeHandlerrLeft;
	private ImageView mLandEagleeyeHandlerRight;
	private IndoorMapView mIndoor2dView;
	private String aosUrl = "http://m5.amap.com/";
	private String mFloor;
	private boolean mIsInitDataView = false;
	/**
	 * True in landscape. It selects width or height in fold and unfold, in the container resize
	 * code and in the slide animations.
	 */
	private boolean mNewConfiguration;
	/**
	 * Set once indoor data has loaded and cleared when the panorama reports an outdoor location.
	 * Map recentering and the pano search after a map drag run only while it is true.
	 */
	private boolean mTheFirstTime;
	private boolean mTheClick;
	private float mChangeHeight = 0;
	private boolean mFristChang = false;
	private boolean mChangeContentHeight = false;
	/**
	 * Sum of scroll distances since the handle was pressed. The portrait handle uses the Y
	 * distance and the landscape handle the X distance.
	 */
	private float mDragedDistance;
	private float mDragedDistanceLand;
	private boolean mJustEnterScroll = false;
	private boolean mJustEnterScrollLand = false;
	/**
	 * Set by the resize code when the container ends up at or below its minimum. Read on lift to
	 * hide the eagle eye instead of keeping the small size.
	 */
	private boolean mHiddenContentHeight = false;
	private boolean mLandHiddenContentHeight = false;
	private float mMatrixScale;
	private boolean mLandChangeContentHeight = false;
	private float mMatrixScaleLand;
	private float mChangeHeightLand = 0;
	private boolean mFristChangLand = false;

	/**
	 * Position of the pano returned by the indoor search. Each offset is the map center minus that
	 * position, and getAngle turns the pair into the camera heading.
	 */
	private double mPanoLat = 0;
	private double mPanoLon = 0;
	private double mLatOffset = 0;
	private double mLonOffset = 0;
	private boolean mIsCameraFovChanged = false;

	/**
	 * Bridge object whose method turns arguments passed from script into a toast.
	 */
	private JsInterface mJsInterface = new JsInterface();// 给JS添加接口
	/**
	 * Cleared when a finger goes down on the panorama while the sensor is on. The delayed
	 * DELAY_START_SENSOR message sets it again.
	 */
	private boolean mSensorCanMove = true;
	private CustomWebView mCustomWebView;
	private boolean isLoadMoveding = false;

	/**
	 * Receives loading events tagged "GLView", "indoor", "floor" or "IndoorGetPanoID". It can be
	 * null, and every call checks it first.
	 */
	OnLoadingListener mListener;
	/**
	 * Turns orientation readings into camera moves when the sensor is on, the user is not touching
	 * and the panorama is ready.
	 */
	private SensorEventListener mSensorlistener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION
					&& mGLView != null) {
				try {
					// values[0] is the azimuth and values[1] the tilt. The current camera roll
					// plus the azimuth becomes the second argument of setCameraRotation.
					float sensorX = event.values[SensorManager.DATA_X];
					float sensorY = event.values[SensorManager.DATA_Y];
					float cameraX = mPanoContext.getCameraRotation().getRoll();
					if (mGLView != null
							&& mIsMovingSensorOpen) {
						// Wraps the azimuth into 0 to 359, so -30 becomes 330, and stores it as
						// the heading while a drag is in progress.
						sensorX = (sensorX + 360) % 360;
						mAngle = sensorX;
					}
					if (mIsSensorOpen && !mIsMovingSensorOpen
							&& mSensorCanMove && isGLViewLoadReady) {
						// Orientation is checked on every event, so turning the device changes
						// which tilt mapping applies without re-registering.
						if (mFragment.getActivity().getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							// Landscape clamps the tilt to 1..15 and passes it as is.
							if (sensorY < 1) {
								sensorY = 1;
							}
							if (sensorY > 15) {
								sensorY = 15;
							}
							mPanoContext.setCameraRotation(sensorY, cameraX
									+ sensorX, 0, 500);
						} else if (mFragment.getActivity().getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							// Portrait shifts the tilt by 90, clamps it to -40..-1 and negates it
							// into 1..40. For example, a reading of -120 becomes -30 and then 30,
							// and a reading of -80 becomes 10, which clamps to -1 and ends as 1.
							sensorY += 90;
							if (sensorY < -40) {
								sensorY = -40;
							}
							if (sensorY > -1) {
								sensorY = -1;
							}
							mPanoContext.setCameraRotation(-sensorY, cameraX
									+ sensorX, 0, 500);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	private IndoorAsyncGetPanoIDTask mIndoorAsyncTask;
	private FloorAsyncGetPanoIDTask mFloorAsyncTask;

	private boolean mIsControlsFolded = false;

	private boolean isGLViewLoadReady = false;
	/**
	 * Closes the list, remembers the row and replaces any pending floor search with one that runs
	 * at once.
	 */
	AdapterView.OnItemClickListener mFLoorListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			hideFloorList();

			mPosition = position;
			handler.removeMessages(DELAY_SEARCH_PANORID_FLOOR);
			handler.sendEmptyMessageDelayed(DELAY_SEARCH_PANORID_FLOOR, 0);
		}
	};
	private boolean mIndoorviewmoved = false;
	private boolean mLoadflag = false;
	private boolean mEagleEyeFolded = false;
	private boolean mEagleSensorCanMove = false;

	/**
	 * Runs delayed work on the looper of the thread that built the controller. Each search case
	 * cancels the task it replaces, so onPostExecute runs only for the newest request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_SEARCH_PANORID_INDOOR:
				if (mIndoorAsyncTask != null) {
					mIndoorAsyncTask.cancel(true);
				}
				mIndoorAsyncTask = new IndoorAsyncGetPanoIDTask();
				mIndoorAsyncTask.execute();
				break;
			case DELAY_SEARCH_PANORID_FLOOR:
				if (mFloorAsyncTask != null) {
					mFloorAsyncTask.cancel(true);
				}
				mFloorAsyncTask = new FloorAsyncGetPanoIDTask();
				mFloorAsyncTask.execute();
				break;
			case SEARCH_PANORID_HOTINFO:
				mFragment.switchToIndoorParticulars();
				break;
			case DELAY_START_SENSOR:
				mSensorCanMove = true;
				break;
			case DELAY_LOAD_PERSON_IMAGE:
				// msg.obj holds the boxed float from onPanoramaCameraChanged. The int cast
				// truncates it, so 45.7 degrees draws the marker at 45.
				float angle = (Float) msg.obj;
				if (mAsyncGetPseronImageTask != null) {
					mAsyncGetPseronImageTask.cancel(true);
				}
				mAsyncGetPseronImageTask = new AsyncGetPseronImageTask();
				mAsyncGetPseronImageTask.execute((int) angle);
				break;
			// Saves the first-run flag, then removes the loading screens and unlocks navigation.
			case SEARCH_PANORID_FINISHED:
				TheFirstRun();
				mBackground.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mBtnMore.setEnabled(true);
				mBtnBack.setEnabled(true);
				break;
			case SEARCH_PANORID_SECURE:
				String promptStr = (String) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mFragment.getActivity());
				builder.setMessage(promptStr);
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mFragment.getActivity().onBackPressed();
							}
						});
				builder.create().show();

				break;
			case MSG_NET_WIFI_CONNECTED:
				// True marks Wi-Fi and false marks mobile data.
				mPanoContext.onNetWorkChanged(true);
				break;
			case MSG_NET_3G_CONNECTED:
				mPanoContext.onNetWorkChanged(false);
				break;
			case MSG_NET_NO_CONNECTED:
				break;
			default:
				break;
			}
			// Every case breaks out so the base class also sees the message.
			super.handleMessage(msg);
		}
	};
	/**
	 * Counts ticks of the loading animation. changeProgressBar highlights dot mTimer modulo the
	 * number of dots.
	 */
	private int mTimer = 0;

	/**
	 * Reposts itself every 250 ms until the surface's first load clears mIsFirstLoad, which stops
	 * the animation.
	 */
	private Runnable mLoadingTicker = new Runnable() {
		@Override
		public void run() {
			mTimer ++;
			changeProgressBar (mTimer);
			if (mIsFirstLoad) {
				handler.postDelayed(this, 250);
			}
		}
	};
	private NetworkChangeReceiver mNetworkChangeReceiver;
	/**
	 * True only when the launch JSON carried IndoorPanoInfo. initContext then loads store data and
	 * requests the building's indoor map.
	 */
	private boolean mIsSetIndoorMap = false;
	/**
	 * Optional server override. initIndoor2dMap applies it only when it is non-empty.
	 */
	private String mServerUrl = null;

	long mIndoorLastTime = 0;

	/**
	 * Map center saved when the user moves the map while a panorama is loading. The indoor search
	 * uses it once and clears it.
	 */
	private float[] mLastMapPoint = null;
	private float mHeading = 0;
	private String mPoiName;
	private float mBackHeading;
	private String mBackPanoID;
	private String mBuildingID;
	private int mFloorNum;
	private int mInit;
	private String mPanoramaID;
	private PanoramaPOI mPanoramaPoi;

	/**
	 * Callbacks from the indoor map view, active until destroy detaches them.
	 */
	IndoorCallBack mIndoorCallBack = new IndoorCallBack() {

		@Override
		public void onSingleClickTap(MotionEvent motionEvent) {
		}

		@Override
		public void onRetErrorTips(int errorCode) {
		}

		@Override
		public void onChangedZoomState(boolean isMaxScale, boolean isMinScale) {
			// A true flag disables the matching button. Zoom in is disabled at max scale, and zoom
			// out is disabled at min scale or whenever the scale angle is above 0.04.
			boolean allowBig = isMaxScale;
			boolean allowSmall = mIndoor2dView.getCurrentScaleAngle() > 0.04f ? true
					: isMinScale;
			updateAllowBigOrSmall(allowBig, allowSmall);
		}

		@Override
		public void onActionUpEvent(MotionEvent motionEvent) {
			// Every lift on the map counts as a user move, which may start a pano search for the
			// new map center.
			mTheClick = false;
			userMovedIndoorView();
		}

		@Override
		public void loadingEnd(boolean success) {
			if (success) {
				// After a successful load the map is reset to scale 0.05 and the floor label is
				// filled. Recentering is then enabled and the map is moved to the last panorama
				// position.
				mIndoor2dView.refreshIndoorMap();
				mIndoor2dView.setMapScale(0.05f);
				mIndoorLoading.setVisibility(View.INVISIBLE);
				AnGeo25D.LogE("ming.li", "mIndoor2dView  loadingEnd:  loadingEnd");
				int floorid = mIndoor2dView.getCurrentFloorId();
				mFloorNumText.setText(getFloorNameFromId(floorid) + "层");
				mTheFirstTime = true;
				onLocChanged(sPanoLongitude, sPanoLatitude);
				int[] ids = IndoorDataManager.getInstance()
						.getAllFloorIds();
				if (ids != null && ids.length > 4) {
				}

				// Fills the floor list and scrolls it so the current floor sits two rows below the
				// top. Selected row 5 scrolls to row 3, and rows 0 and 1 clamp to 0.
				mFloorsNameMap = mIndoor2dView.getFloorsAlias();
				listFloorAdapter.setFloorIndexs(ids);
				listFloorAdapter.setFloorPosition(mIndoor2dView
						.getCurrentFloorId());
				int selectPosition = listFloorAdapter.getSelectPosition() - 2;
				if (selectPosition < 0) {
					selectPosition = 0;
				}
				mListfloor.setSelection(selectPosition);
				// For launches from store data, switches to the floor named in the launch JSON
				// instead of the map's default floor.
				if (mIsInitDataView) {
					mIndoor2dView.switchFloor(mFloorNum);
				}
				mListfloor.setVisibility(View.VISIBLE);
				mBtnBig.setVisibility(View.VISIBLE);
				mBtnSmall.setVisibility(View.VISIBLE);
				mPerson.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void loadingStart() {
			AnGeo25D.LogE("ming.li", "mIndoor2dView  loadingStart:  loadingStart");
			if (mListener != null) {
				mListener.onLoadingStarted("indoor");
			}
			// The indoor spinner shows only while the panorama context reports an indoor scene.
			if (mPanoContext == null || !mPanoContext.isIndoor()) {
			} else {
				mIndoorLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void switchFloorEnd(int rateHeight) {
			int floorid = mIndoor2dView.getCurrentFloorId();
			mFloorNumText.setText(getFloorNameFromId(floorid) + "层");
			mIndoor2dView.setMapScale(0.05f);
			UtilTools.addClickLog(LogConfig.PAGE_PANORAMA, LogConfig.PANORAMA_BTN_FLOOR, null);
		}
	};

	private boolean mLandMarkContentHeight = false;
	private boolean mMarkContentHeight = false;

	/**
	 * Joins all arguments with no separator and shows them as one short toast.
	 */
	public  class JsInterface{// JS通信桥梁
		public void invokeMethod(String name, String[] args) {// JS中调用本
			String message="";
			for (int i = 0; i < args.length; i++) {
				message+=args[i];
			}
			Toast.makeText(mFragment.getActivity().getBaseContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the direction marker rotated to the camera angle off the UI thread, then shows it.
	 */
	private class AsyncGetPseronImageTask extends AsyncTask<Integer, Void,Bitmap>{

		private Bitmap getPersonBitmap(int rotation){
			Bitmap bitmap = null;
			try {
				bitmap=((BitmapDrawable) mFragment.getActivity().getResources().getDrawable(R.drawable.sv_streetview_circle)).getBitmap();
				Matrix matrix = new Matrix();
				// Rotates about the bitmap center with filtering. Running out of memory yields
				// null, so the marker image is cleared instead of crashing.
				matrix.setRotate(rotation, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				return bitmap;
			}catch(OutOfMemoryError e){
				return null;
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mPerson.setImageBitmap(result);
			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap=null;
			try {
				bitmap=getPersonBitmap(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
	}
	
	
	/**
	 * The fragment must already be attached, since its activity and GL view are read here. The
	 * panorama context and its listener must exist before init runs, because initContext and
	 * switchToPanorama use them.
	 */
	public Indoor2dController(F2630_StreetViewIndoor fragment,
			String  _jsonStr) {
		mFragment = fragment;
		mContext = mFragment.getActivity().getApplicationContext();
		mScroller = new Scroller(mContext);
		mGLView = mFragment.getGLView();
		mGLView.setOnComputeScrollerListener(this);
		mPanoContext = new PanoramaContext(mGLView);
		mPanoContext.setOnSurfaceChangedListener(mOnSurfaceChangedListener);
		init(_jsonStr);
	}

	/**
	 * Shows the province from the region lookup, or the city when the province is empty.
	 */
	private OnTaskEventListener<AosRegionResponser> mRegionListener = new OnTaskEventListener<AosRegionResponser>() {

		@Override
		public void onFinish(AosRegionResponser info) {
		}

		@Override
		public void onUICallback(AosRegionResponser responser) {
			if (responser != null) {
				if (!TextUtils.isEmpty(responser.province)) {
					mCityView.setText(responser.province);
				} else {
					mCityView.setText(responser.city);
				}
			}
		}

		public void onStart() {
		}
	};

	/**
	 * Relays panorama load, location and camera events to the map, the title and the controls.
	 */
	private PanoramaContext.OnSurfaceChangedListener mOnSurfaceChangedListener = new PanoramaContext.OnSurfaceChangedListener() {
		@Override
		public void onPanoramaLoadStart() {
			// Marks a load in progress so map drags are deferred, shows the spinner and blocks the
			// floor list.
			streetViewChangeIdStart();
			mProgressBar.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onLoadingStarted("GLView");
			}
			mMapFloorCut = true;
		}

		@Override
		public void onPanoramaLoadFailed() {
			if (mListener != null) {
				mListener.onLoadingFailed("GLView");
			}
		}

		@Override
		public void onPanoramaLoadEnd(PanoramaPOI panoramaPoi) {
			// 在全景图加载完全以后设置地图的位置
			mProgressBar.setVisibility(View.GONE);
			// A null POI is reported as a failure. Otherwise the map is recentered, the position
			// is stored, the sensor is allowed to steer, the floor list is unblocked and the title
			// is set.
			if (panoramaPoi != null) {
				mTheClick = true;
				onLocChanged(panoramaPoi.getLon(), panoramaPoi.getLat());
				sPanoLongitude = panoramaPoi.getLon();
				sPanoLatitude = panoramaPoi.getLat();
				isGLViewLoadReady = true;
				mMapFloorCut = false;
				mPanoramaPoi = panoramaPoi;
				streetViewLoadEnd(panoramaPoi);
				// One second after the load, the loading flag is cleared and any map move deferred
				// during the load is replayed.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						streetViewLoaded();
					}
				}, 1000);
				if (mListener != null) {
					mListener.onLoadingFinished("GLView");
				}
			} else {
				if (mListener != null) {
					mListener.onLoadingFailed("GLView");
				}
			}
		}

		@Override
		public void onPanoramaLocationChange(int nType) {
			if (mGLView != null) {
				// Type 1 is handled as indoor: the map is shown and the eagle eye opens on the
				// first such event. Any other type stops map recentering.
				if (nType == 1) {
					mIndoor2dView.setVisibility(View.VISIBLE);
					if (mFirstLoad) {
						mEagleEyeVisible = true;
						setEagleEyeVisible(mEagleEyeVisible);
						mFirstLoad = false;
					}
					mPanoContext.setIndoor(true);
					switchIndoorOutdoor();
				} else {
					mTheFirstTime = false;
				}
			}
		}

		@Override
		public void onPanoramaCameraChanged(float rotation) {
			// Coalesces camera events, so only the rotation from the last event within 5 ms
			// redraws the marker.
			handler.removeMessages(DELAY_LOAD_PERSON_IMAGE);
			Message msg = new Message();
			msg.what = DELAY_LOAD_PERSON_IMAGE;
			msg.obj = rotation;
			handler.sendMessageDelayed(msg, 5);
		}

		@Override
		public void onPanoramaClickHide() {
			// Hide and show both toggle through updateFolded, so the controls flip on each event
			// whichever one fires.
			updateFolded();
		}

		@Override
		public void onPanoramaClickShow() {
			updateFolded();
		}

		@Override
		public void onPanoramaOnGateClick(double x, double y, double heading,
				String floor, String poid, String to, String index) {
		}

		@Override
		public void onPanoramaClickHotInfo() {
			handler.removeMessages(SEARCH_PANORID_HOTINFO);
			handler.sendEmptyMessageDelayed(SEARCH_PANORID_HOTINFO, 0);
		}
	};

	/**
	 * Handed to the surface through getOnTouchListener. It routes events to this class's
	 * onTouchEvent, which picks the gesture path by pointer count.
	 */
	private AnGeo25DSurface.OnTouchListener mOnTouchListener = new AnGeo25DSurface.OnTouchListener() {
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return Indoor2dController.this.onTouchEvent(event);
		}
	};

	// mContext is still null here, the detector is built before the constructor body runs
	private GestureDetector mGestureDetector = new GestureDetector(mContext, new MyGestureListener()) {
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			final PanoramaEvent pEvent = new PanoramaEvent();
			pEvent.mAction = event.getAction();
			pEvent.mX = event.getX();
			pEvent.mY = event.getY();
			switch (event.getAction()) {
			// A new touch clears the travel sum, stops any running fling or zoom animation and
			// pauses the sensor heading updates.
			case MotionEvent.ACTION_DOWN:
				mPrevMove = 0;
				// a fling ends after the lift's reset below, so a new touch may click again
				mCanFold = true;
				mScroller.forceFinished(true);
				mIsMovingSensorOpen = true;
				mLastEvent = pEvent;
				break;
			case MotionEvent.ACTION_UP:
				mIsMovingSensorOpen = false;
				// A short touch with no fling or double tap schedules a native down and up at the
				// lift point after 500 ms. A double tap inside that window removes it.
				if (!mIsMoving && mCanFold) {
					mFoldControlTask = new Runnable() {
						@Override
						public void run() {
							Exportjni.panoramaLbtDown(pEvent.mX, pEvent.mY);
							Exportjni.panoramaLbtUp(pEvent.mX, pEvent.mY);
						}
					};
					mGestureHandler.postDelayed(mFoldControlTask, 500);
				}
				if (!mCanFold) {
					mCanFold = true;
				}
				mIsMoving = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 200 squared pixels is about 14 px of straight travel, for example 10 px right
				// and 10 px down.
				if (mPrevMove >= 200) {
					mIsMoving = true;
				}
				break;
			default:
				break;
			}
			// Horizontal steps are previous minus current and vertical steps are current minus
			// previous. Every event except a lift rotates the camera by that step, and a lift only
			// updates the last event.
			if (!mIsMutiEventUp) {
				float deltaX = mLastEvent.mX - pEvent.mX;
				float deltaY = pEvent.mY - mLastEvent.mY;
				mPrevMove += deltaX * deltaX + deltaY * deltaY;
				if (mLastEvent.mAction == MotionEvent.ACTION_DOWN
						&& pEvent.mAction == MotionEvent.ACTION_MOVE) {
					rotateCamera(deltaX, deltaY);
				} else if (pEvent.mAction != MotionEvent.ACTION_UP) {
					rotateCamera(deltaX, deltaY);
				}
				mLastEvent = pEvent;
			}
			// Clears the pinch flag only on the final lift, so rotation stays off for the rest of
			// a gesture that contained a pinch.
			if (event.getAction() == MotionEvent.ACTION_UP && mIsMutiEventUp) {
				mIsMutiEventUp = false;
			}
			return super.onTouchEvent(event);
		}
	};

	/**
	 * Portrait drag handle: pressing resets the drag state, vertical drags resize the map
	 * container and a tap toggles the eagle eye.
	 */
	GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mDragedDistance = 0;
			mJustEnterScroll = false;
			mShowEagleEyeOnRelease = false;
			mFristChang = true;
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceY is positive when the finger moves up, so an upward drag grows the
			// container. Nothing happens until the total passes 20 px, and the first resize
			// restores the panorama to full size.
			mDragedDistance += distanceY;
			if (!(Math.abs(mDragedDistance) <= 20)) {
				if (!mJustEnterScroll) {
					mJustEnterScroll = true;
					forceUnfoldPanorama();
				}
				mEagleeyeHandler.setBackgroundResource(R.drawable.sv_eagleeye_off_hl);
				mChangeContentHeight = true;
				changeContentHeight(mDragedDistance);
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			mEagleEyeVisible = !mEagleEyeVisible;
			setEagleEyeVisible(mEagleEyeVisible);
			return true;
		}
	};

	/**
	 * Landscape handle: it accumulates horizontal distance and resizes on every scroll with no 20
	 * px dead zone, so a leftward drag widens the container.
	 */
	GestureDetector.SimpleOnGestureListener mLandGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			AnGeo25D.LogD("CheckDrag", "onDown.");
			mDragedDistanceLand = 0;
			mJustEnterScrollLand = false;
			mShowEagleEyeOnRelease = false;
			mFristChangLand = true;
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			AnGeo25D.LogD("CheckDrag", "onFling.");
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			AnGeo25D.LogD("CheckDrag", "onScroll.");
			mDragedDistanceLand += distanceX;
			if (!mJustEnterScrollLand) {
				mJustEnterScrollLand = true;
				forceUnfoldPanorama();
			}
			mLandEagleeyeHandler.setBackgroundResource(R.drawable.land_sv_eagleeye_off_hl);
			mLandChangeContentHeight = true;
			landchangeContentHeight(mDragedDistanceLand);
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AnGeo25D.LogD("CheckDrag", "onSingleTapUp.");
			mEagleEyeVisible = !mEagleEyeVisible;
			setEagleEyeVisible(mEagleEyeVisible);
			return true;
		}
	};
	
	/**
	 * Binds every view, wires the listeners and starts the loading animation. It needs the
	 * fragment's view hierarchy and runs before the indoor map and context setup.
	 */
	private void initView() {
		View view = mFragment.getView();
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.f2630_view_progressbar);
		mViewTitle = (TextView) view.findViewById(R.id.f2630_tv_title);
		mCityView = (TextView) view.findViewById(R.id.f2630_tv_city);
		mBackground = view.findViewById(R.id.f2630_background);
		mEagleEyeContainer = view
				.findViewById(R.id.eagle_eye_container);
		mHeader = view.findViewById(R.id.angeo_street_header);
		mEagleeyeHandlerBar = (LinearLayout) view
				.findViewById(R.id.f2630_eagleeye_handler_bar);
		
		mEagleeyeLandHandlerBar = (LinearLayout) view
				.findViewById(R.id.f2630_eagleeye_land_handler_bar);
		mBtnFloor = (RelativeLayout) view
				.findViewById(R.id.lin_btn_privilege);
		
		mPopMenu = (RelativeLayout) view
				.findViewById(R.id.f2630_pop_menu_re);
		mBtnFloor.setOnClickListener(this);
		mBtnSmall = (ImageView) view.findViewById(R.id.btn_small);
		mBtnSmall.setOnClickListener(this);
		mBtnBack = (ImageButton) view.findViewById(R.id.f2630_btn_back);
		mBtnBig = (ImageView) view.findViewById(R.id.btn_big);
		mBtnBig.setOnClickListener(this);
		mBtnPreferential = (RelativeLayout) view
				.findViewById(R.id.lin_btn_preferential);
		mBtnPreferential.setOnClickListener(this);
		mMenu = view.findViewById(R.id.f2630_angeo_pop_menu);
		mBtnMore = (ImageButton) view.findViewById(R.id.f2630_btn_more);
		mBtnMore.setOnClickListener(this);
		mImgSensor = (Button) view.findViewById(R.id.img_sensor);
		mImgSensor.setOnClickListener(this);
		mTvSensorinfo = (TextView) view.findViewById(R.id.tv_sensorinfo);
		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mFloorNumText = (TextView) view.findViewById(R.id.text_privilege);
		mCancelFloor = (TextView) view.findViewById(R.id.cancel_floor);
		mCancelFloor.setOnClickListener(this);
		mAllMapContainer = (LinearLayout) view
				.findViewById(R.id.all_map_lin_container);
		mLandView = (LinearLayout) view.findViewById(R.id.land_view);
		mIndoor2dView = (IndoorMapView) view.findViewById(R.id.indoor2dView);
		mCustomWebView = (CustomWebView) view
				.findViewById(R.id.f2630_customwebview);
		mPreferentialName = (TextView) view
				.findViewById(R.id.text_preferential);
		mPreferentialName.setText(R.string.fragment_f2630_preferential);
		mEagleeyeHandler = (ImageView) view
				.findViewById(R.id.f2630_eagleeye_handler);
		mEagleeyeHandlerrLeft = (ImageView) view
				.findViewById(R.id.f2630_eagleeye_handler_left);
		mEagleeyeHandlerRight = (ImageView) view
				.findViewById(R.id.f2630_eagleeye_handler_right);
		mLandEagleeyeHandlerrLeft = (ImageView) view
				.findViewById(R.id.f2630_land_eagleeye_handler_left);
		mLandEagleeyeHandlerRight = (ImageView) view
				.findViewById(R.id.f2630_land_eagleeye_handler_right);
		mEagleeyeHandler.setBackgroundResource(R.drawable.sv_eagleeye_off_hl);
		mLandEagleeyeHandler = (ImageView) view
				.findViewById(R.id.f2630_land_eagleeye_handler);
		mLandEagleeyeHandler.setBackgroundResource(R.drawable.land_sv_eagleeye_off_hl);
		mDragGestureDetector = new GestureDetector(mGestureListener);
		// Events the detector does not consume drive the resize. Moves resize the indoor renderer
		// to the container and redraw. The lift after a drag either hides the eagle eye, resets a
		// too-small container to its default size, or just refits the panorama.
		mEagleeyeHandler.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				boolean ret = mDragGestureDetector.onTouchEvent(ev);
				boolean isHandled = ret;
				if (!ret) {
					switch (ev.getAction()&MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: // handled by GestureListener.onDown()
						break;
					case MotionEvent.ACTION_MOVE:
						int width = mEagleEyeContainer.getWidth();
						mIndoor2dView.getIndoorRenderer().setRenderViewSize(width, mEagleEyeContainer.getHeight(),false);
						mIndoor2dView.refreshIndoorMap();
						isHandled = true;
						break;
					case MotionEvent.ACTION_UP:
						isHandled = true;
						if (mChangeContentHeight) {
							mChangeContentHeight = false;
							// The container was dragged down to a quarter of the screen or less
							// from a visible state, so it is closed and the panorama keeps the
							// full size set when the drag began.
							if (mHiddenContentHeight) {
								mEagleEyeVisible = false;
								setEagleEyeVisible(mEagleEyeVisible);
								mHiddenContentHeight = false;
								return isHandled;
							}
							if (mMarkContentHeight) {
								resetEagleEyeContainerSize();
								mMarkContentHeight = false;
							}
							// The drag first unfolded the panorama, so the GL view is shrunk again
							// to fit the container's new size.
							forceFoldPanorama();
							mEagleEyeVisible = true;
						}
						break;

					default:
						break;
					}
				}
				return isHandled;
			}
		});

		mDragGestureDetectorLand = new GestureDetector(mLandGestureListener);
		// Landscape twin of the portrait handle listener. It uses its own flags and the
		// width-based resize.
		mLandEagleeyeHandler.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				boolean ret = mDragGestureDetectorLand.onTouchEvent(ev);
				boolean isHandled = ret;
				if (!ret) {
					switch (ev.getAction()&MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: // handled by GestureListener.onDown()
						break;
					case MotionEvent.ACTION_MOVE:
						int width = mEagleEyeContainer.getWidth();
						mIndoor2dView.getIndoorRenderer().setRenderViewSize(width, mEagleEyeContainer.getHeight(),false);
						mIndoor2dView.refreshIndoorMap();
						isHandled = true;
						break;
					case MotionEvent.ACTION_UP:
						isHandled = true;
						if (mLandChangeContentHeight) {
							mLandChangeContentHeight = false;
							if (mLandHiddenContentHeight) {
								mEagleEyeVisible = false;
								setEagleEyeVisible(mEagleEyeVisible);
								mLandHiddenContentHeight = false;
								return isHandled;
							}
							if (mLandMarkContentHeight) {
								resetEagleEyeContainerSize();
								mLandMarkContentHeight = false;
							}
							forceFoldPanorama();
							mEagleEyeVisible = true;
						}
						break;

					default:
						break;
					}
				}
				return isHandled;
			}
		});

		mFloorLinearLayout = (LinearLayout) view
				.findViewById(R.id.floor_view);
		mIndoorLoading = view.findViewById(R.id.indoor_loading);
		mPerson = (ImageView) view.findViewById(R.id.person);
		// mSensor stays null on devices without an orientation sensor. The sensor button and
		// setSensorManager check for that.
		DisplayMetrics dm = mFragment.getResources().getDisplayMetrics();
		Context context = mFragment.getActivity().getApplicationContext();
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mDensity = dm.density;
		mListBgView = view.findViewById(R.id.list_background);
		mListBgView.setOnClickListener(this);
		mListBgView.setVisibility(View.INVISIBLE);
		// Navigation stays disabled until SEARCH_PANORID_FINISHED is handled.
		mBtnMore.setEnabled(false);
		mBtnBack.setEnabled(false);
		mIndoorLoading = view.findViewById(R.id.indoor_loading);
		mListfloor = (ListView) view.findViewById(R.id.list_floor);
		mListfloor.setAdapter(listFloorAdapter);
		mListfloor.setOnItemClickListener(mFLoorListener);

		mTvLoading = (TextView) view.findViewById(R.id.loading_text);
		// The text is HTML, so Html.fromHtml applies the font color to part of the loading
		// message.
		String loading = "高德地图正带您去<font color=0xfd4b4b>邂逅风景</font><br>请稍等...";
		mTvLoading.setText(Html.fromHtml(loading));
		mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		mLoadingView = view.findViewById(R.id.f2630_view_loading);
		mLoadingView.setVisibility(View.VISIBLE);
		handler.postDelayed(mLoadingTicker, 0l);
		mIndoorLoading = view.findViewById(R.id.indoor_loading);
		mIndoorLoading.setVisibility(View.INVISIBLE);
		// While the sensor is on, a finger on the panorama pauses sensor steering. The lift
		// restarts it after 2000 ms and replaces any earlier restart. Returning false lets the
		// surface handle the touch as well.
		mGLView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mIsSensorOpen) {
						mSensorCanMove = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mIsSensorOpen) {
						handler.removeMessages(DELAY_START_SENSOR);
						handler.sendEmptyMessageDelayed(DELAY_START_SENSOR,
								2000);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		// On the surface's first load the loading animation stops. The device is then checked for
		// mounted external storage and a minimum SDK, and the screen is either refused with a
		// dialog or finished after 100 ms.
		mGLView.setOnAngeoSurfaceChangedListener(new AnGeo25DSurface.OnAngeoSurfaceCreatedListener() {
			@Override
			public void onLoadFinished() {
				if (mIsFirstLoad) {
					mIsFirstLoad = false;
				}
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Message msg = new Message();
					msg.obj = "手机无SD卡，无法正常运行！";
					msg.what = SEARCH_PANORID_SECURE;
					handler.sendMessage(msg);
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						Message msg = new Message();
						msg.obj = "手机操作系统版本过低，无法正常运行！";
						msg.what = SEARCH_PANORID_SECURE;
						handler.sendMessage(msg);
					} else {
						handler.removeMessages(SEARCH_PANORID_FINISHED);
						handler.sendEmptyMessageDelayed(
								SEARCH_PANORID_FINISHED, 100);
					}
				}
			}
			@Override
			public void onLoadFailed() {
			}
			@Override
			public void onLoadErrFailed() {
			}
		});
	}

	/**
	 * Records in private preferences that this screen has run once, and does nothing if the
	 * fragment is detached.
	 */
	private void TheFirstRun() {
		if (mFragment == null || mFragment.getActivity() == null) {
			return;
		}
		SharedPreferences settings = mFragment.getActivity()
				.getSharedPreferences("f2630_street", Context.MODE_PRIVATE);
		boolean first = settings.getBoolean("isFirstrun", true);
		if (first) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isFirstrun", false);
			editor.commit();
		}
	}

	/**
	 * Order matters: views must exist before the map setup and initContext use them, and the JSON
	 * parse must set the pano id, heading and mInit before initContext and switchToPanorama read
	 * them.
	 */
	private void init(String _jsonStr) {
		registerNetworkChangeReveiver();
		mTheFirstTime = false;
		mTheClick = false;
		initView();
		initIndoor2dMap();
		initJsonStrData(_jsonStr);
		initContext();
		mGLView.switchToPanorama(mPanoramaID, mHeading);
		initGestures();
	}

	/**
	 * Unregisters the receiver and detaches the map callback. Exceptions are swallowed, so a
	 * second call, where unregisterReceiver throws, is harmless.
	 */
	public void destroy() {
		try {
			if (mNetworkChangeReceiver != null) {
				mContext.unregisterReceiver(mNetworkChangeReceiver);
			}
			if (mIndoor2dView != null) {
				mIndoor2dView.setIndoorCallBack(null);
				mIndoor2dView = null;
			}
			if(mIndoorCallBack!=null){
				mIndoorCallBack = null;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shows the sensor button as off and unregisters the orientation listener.
	 */
	public void pause() {
		mImgSensor.setBackgroundResource(R.drawable.v4_streetview_btn_sensor_selector);
		mTvSensorinfo.setText("开启陀螺仪");
		mEagleSensorCanMove = false;
		setSensorManager(mEagleSensorCanMove);
	}

	/**
	 * Acts only on INIT_JSON_STRDATA. Any other mInit value, including those set by the public
	 * init setters, skips to the null-id toast.
	 */
	private void initContext() {
		switch (mInit) {
		// 服务化更新数据的消息定义
		case INIT_JSON_STRDATA:
			if (mIsSetIndoorMap) {
				mPanoContext.initStoreData(mPanoramaID, mBackPanoID,mBackHeading, mBuildingID, mFloorNum, mLongitude,mLatitude, mHeading, isNeedSetVCameraAngle(mPanoramaID));
				StringBuffer sb = new StringBuffer();
				// Builds the device parameters as "&div=…&dip=…&dic=…&diu=…", which are attached
				// to every indoor map request.
				sb.append("&div=" + NetworkParam.getDiv() + "&")
				  .append("dip=" + NetworkParam.getDip() + "&")
				  .append("dic=" + NetworkParam.getDic() + "&")
				  .append("diu=" + NetworkParam.getDiu());
				mIndoor2dView.setRequestSource("indoorPanorama");
				mIndoor2dView.setRequestExtraParams(sb.toString());
				mIndoor2dView.requestIndoorData(mContext, mBuildingID, mFloorNum);
				AnGeo25D.LogE("ming.li", "requestIndoorData"+mBuildingID);
				switchIndoorOutdoor();
				mIsInitDataView = true;
			} else {
				mPanoContext.initMarketData(mPanoramaID, mHeading,isNeedSetVCameraAngle(mPanoramaID));
				switchIndoorOutdoor();
			}
			break;
		default:
			break;
		}
		if (mPanoramaID == null) {
			Toast.makeText(
					mFragment.getActivity().getApplicationContext(),
					"很抱歉，无法打开街景，请将该位置反馈给我们。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * These setters only record values and an mInit code. They start no loading.
	 */
	public void initData(String panoId, String poi) {
		mPoiName = poi;
		mPanoramaID = panoId;
		mInit = INIT_DATA;
	}

	public void initMarketData(String panoId, float hotHeading) {
		mPanoramaID = panoId;
		mHeading = hotHeading;
		mInit = INIT_MAKET_DATA;
	}

	public void initStoreData(String panoId, String backPanoID,
			float backHeading, String buildingId, int floorNum, float lon,
			float lat, float heading) {
		mPanoramaID = panoId;
		mHeading = heading;
		mBackPanoID = backPanoID;
		mBackHeading = backHeading;
		mBuildingID = buildingId;
		mFloorNum = floorNum;
		mLongitude = lon;
		mLatitude = lat;

		mInit = INIT_STORE_DATA;
	}

	/**
	 * Accepts a JSON object string or a bare pano id. Only a parse that reaches the end sets mInit
	 * to INIT_JSON_STRDATA; an empty string, "nodata" or an unknown object shape returns first and
	 * leaves mInit unchanged.
	 */
	public void initJsonStrData(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return;
		}
		if (jsonStr.charAt(0) == '{' && jsonStr.charAt(jsonStr.length() - 1) == '}') {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String result = null;
				if(jsonObject.has("result")){
					result = jsonObject.getString("result");
				}
				if ("nodata".equals(result) ) { // 返回无数据
					return;  // 放弃页面加载
				}
				// IndoorPanoInfo is checked first, then PanoInfo, StreetInfo and a bare "type"
				// object. Only the indoor form turns on indoor map loading.
				if (jsonObject.has("IndoorPanoInfo")) {
					JSONObject json = jsonObject.getJSONObject("IndoorPanoInfo");
					if (json.has("panoid")) {
						mPanoramaID = json.getString("panoid");
					}
					if (json.has("floorid")) {
						mFloor = json.getString("floorid");
						// floorid has the form building@floor: "B001@-1" gives building "B001" and
						// floor -1.
						String[] floor = mFloor.split("@");
						mFloorNum = Integer.parseInt(floor[1]);
						mBuildingID = floor[0];
					}
					if (json.has("exitheading")) {
						mBackHeading = (float) json.getDouble("exitheading");
					}
					if (json.has("exitpanoid")) {
						mBackPanoID = json.getString("exitpanoid");
					}
					if (json.has("heading")) {
						// Read as an int, so a fractional heading such as 90.5 becomes 90. The
						// other branches keep the fraction.
						mHeading = json.getInt("heading");
					}
					if (json.has("lat")) {
						mLatitude = (float) json.getDouble("lat");
					}
					if (json.has("lon")) {
						mLongitude = (float) json.getDouble("lon");
					}
					mIsSetIndoorMap = true;
				} else if (jsonObject.has("PanoInfo")) {
					JSONObject json = jsonObject.getJSONObject("PanoInfo");
					if (json.has("panoid")) {
						mPanoramaID = json.getString("panoid");
					}
					if (json.has("heading")) {
						mHeading = (float) json.getDouble("heading");
					}
					mIsSetIndoorMap = false;
				} else if (jsonObject.has("StreetInfo")) {
					JSONObject json = jsonObject.getJSONObject("StreetInfo");
					if (json.has("panoid")) {
						mPanoramaID = json.getString("panoid");
					}
					if (json.has("heading")) {
						mHeading = (float) json.getDouble("heading");
					}
					mIsSetIndoorMap = false;
				} else if (jsonObject.has("type")) {
					mPanoramaID = jsonObject.getString("panoid");
					mIsSetIndoorMap = false;
				} else {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any text not wrapped in braces is taken as the pano id itself.
			mPanoramaID = jsonStr;
			mIsSetIndoorMap = false;
		}
		mInit = INIT_JSON_STRDATA;
	}

	public String getServerUrl() {
		return mServerUrl;
	}

	public void setServerUrl(String url) {
		mServerUrl = url;
	}

	private void switchIndoorOutdoor() {
	}

	private void updateAllowBigOrSmall(boolean allowBig, boolean allowSmall) {
		if (allowBig) {
			mBtnBig.setEnabled(false);
		} else {
			mBtnBig.setEnabled(true);
		}
		if (allowSmall) {
			 mBtnSmall.setEnabled(false);
		} else {
			mBtnSmall.setEnabled(true);
		}
	}

	/**
	 * During a panorama load, the map center is saved and the search waits for streetViewLoaded.
	 * Otherwise the search starts now.
	 */
	private void userMovedIndoorView() {
		if (mLoadflag) {
			this.mLastMapPoint = getIndoorMapPoint();
			mIndoorviewmoved = true;
		} else {
			moveView();
		}
	}

	/**
	 * Searches only after indoor data has loaded, replacing any pending search.
	 */
	private void moveView() {
		if (mTheFirstTime) {
			handler.removeMessages(DELAY_SEARCH_PANORID_INDOOR);
			handler.sendEmptyMessageDelayed(DELAY_SEARCH_PANORID_INDOOR, 0);
		}
	}
	
	private void initIndoor2dMap() {
		if (!TextUtils.isEmpty(mServerUrl)) {
			mIndoor2dView.setServerURL(this.mServerUrl);
		}
		// Turns off brand icon requests for the shared indoor cache before the map loads.
		IndoorCache.isRequestBrandIcon = false;
		mIndoor2dView.setServerURL("http://203.0.113.12:80/");
		mIndoor2dView.setIndoorCallBack(mIndoorCallBack);
		mIndoor2dView.isPanoOnlyDrggingMap = true;
	}

	// 目前没有需要设置相机水平方向角度的室内poi
    private boolean isNeedSetVCameraAngle(String poiId) {
		return false;
    }
	
	/**
	 * Loading callbacks, each tagged with the source that raised them.
	 */
	public interface OnLoadingListener {
		public void onLoadingStarted(String source);

		public void onLoadingFinished(String source);

		public void onLoadingFailed(String source);

		public void onClickHide(boolean open);

		public void onGetPanoFailed(String source);
	}
	/**
	 * The array holds longitude first, then latitude. The point is converted to screen and then
	 * canvas coordinates and moved to the map center, but only after indoor data has loaded and
	 * when no map move is waiting. Conversion failures are ignored.
	 */
	public void onLocChanged(float longitude, float latitude) {
		double[] point_latlon = new double[2];
		point_latlon[0] = longitude;
		point_latlon[1] = latitude;
		if (mIndoor2dView == null) {
			return;
		}
		if (mTheFirstTime && !mIndoorviewmoved) {
			try {
				PointF pointf = new PointF();
				float[] point = mIndoor2dView.convertLonlatToScreenPt(point_latlon);
				point = mIndoor2dView.getIndoorRenderer().convertScreenPtToCanvasPt(point);
				pointf.x = point[0];
				pointf.y = point[1];
				mIndoor2dView.movePointToViewCenter(pointf, true);
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * Ends the loading phase and replays a map move that was deferred during it.
	 */
	private void streetViewLoaded() {
		mLoadflag = false;
		if (mIndoorviewmoved) {
			mIndoorviewmoved = false;
			moveView();
		}
	}

	private void streetViewChangeIdStart() {
		mLoadflag = true;
	}

	/**
	 * Toggles the header, the floor button and the map container together, then flips the fold
	 * state.
	 */
	private void updateFolded() {
		if (mIsControlsFolded) {
			showUIControls();
			
		} else {
			hideUIControls();
			
		}
		mIsControlsFolded = !mIsControlsFolded;
	}

	private void showUIControls() {
		if (mNewConfiguration) {
			animShowUIControlsLand();
		} else {
			animShowUIControlsPortr();
		}
	}

	private void animShowUIControlsPortr() {
		AnimationHelper.slideInFromTop(mHeader, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mHeader.setVisibility(View.VISIBLE);
			}
		});
		AnimationHelper.slideInFromRight(mBtnFloor, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mBtnFloor.setVisibility(View.VISIBLE);
			}
		});
		 AnimationHelper.slideInFromBottom(mAllMapContainer,new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mEagleEyeContainer.setVisibility(View.VISIBLE);
				// After the map slides back in, the panorama is shrunk again if the eagle eye is
				// meant to be shown.
				if (isPanoramaFolded()) {
					if (mEagleEyeVisible) {
						foldPanorama();
					}
				}
			}
		});
	}

	private void animShowUIControlsLand() {
		AnimationHelper.slideInFromTop(mHeader, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mHeader.setVisibility(View.VISIBLE);
			}
		});
		AnimationHelper.slideInFromLeft(mBtnFloor, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mBtnFloor.setVisibility(View.VISIBLE);
			}
		});
		 AnimationHelper.slideInFromRight(mAllMapContainer,new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mEagleEyeContainer.setVisibility(View.VISIBLE);
				if (isPanoramaFolded()) {
					if (mEagleEyeVisible) {
						foldPanorama();
					}
				}
			}
		});
	}

	/**
	 * "Folded" here means the map container is visible and the panorama is sized to share the
	 * screen with it.
	 */
	private boolean isPanoramaFolded() {
		return mAllMapContainer.getVisibility()== View.VISIBLE;
	}
	
	private void hideUIControls() {
		// Restores the panorama to full size before the controls slide away, so no gap is left.
		if (isPanoramaFolded()) {
			unfoldPanorama();
		}
		if (mNewConfiguration) {
			animHideUIControlsLand();
		} else {
			animHideUIControlsPortr();
		}
	}

	private void animHideUIControlsPortr() {
		AnimationHelper.slideOutToTop(mHeader, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mHeader.setVisibility(View.INVISIBLE);
			}
		});
		AnimationHelper.slideOutToRight(mBtnFloor, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mBtnFloor.setVisibility(View.INVISIBLE);
			}
		});
		AnimationHelper.slideOutToBottom(mAllMapContainer,new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mEagleEyeContainer.setVisibility(View.GONE);
			}
		});
	}
	private void animHideUIControlsLand() {
		AnimationHelper.slideOutToTop(mHeader, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mHeader.setVisibility(View.INVISIBLE);
			}
		});
		AnimationHelper.slideOutToLeft(mBtnFloor, new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mBtnFloor.setVisibility(View.INVISIBLE);
			}
		});
		AnimationHelper.slideOutToRight(mAllMapContainer,new AnimationHelper.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}
	/**
	 * The title falls back from the POI name to the view-spot name to a fixed default. A region
	 * lookup for the POI's position then fills the city label through mRegionListener.
	 */
	private void streetViewLoadEnd(PanoramaPOI panoramaPoi) {
		if (panoramaPoi != null) {
			if (!TextUtils.isEmpty(panoramaPoi.getName())) {
				mViewTitle.setText(panoramaPoi.getName());
			} else if (!TextUtils.isEmpty(panoramaPoi.getViewSpotName())) {
				mViewTitle.setText(panoramaPoi.getViewSpotName());
			} else {
				mViewTitle.setText("未知场景");
			}
			AosRegionTask aosRegion = new AosRegionTask(mContext, "",
					mRegionListener, panoramaPoi.getLon(),
					panoramaPoi.getLat());
			aosRegion.run();
		}
	}

	/**
	 * Gives the heading of vector (x, y) in degrees, clockwise from +y: acos(y / length), mirrored
	 * when x is negative. For example (1, 1) gives 45 and (-1, 0) gives 270. A zero vector returns
	 * 361 and leaves the camera alone; any other vector also turns the camera to that heading.
	 */
	private double getAngle(double x, double y) {
		double dir = 0;
		if (x == 0 && y == 0) {
			dir = 361.0;
		} else {
			dir = Math.acos(y// 余弦值
					/ (Math.sqrt(x*x+y*y)))
					* 180 / 3.1415926d;
			if (x < 0)
				dir = 360 - dir;
			mPanoContext.setCameraRotation(0.0f, (float) dir, 0.0f, 0);
		}
		return dir;
	}

	/**
	 * Returns an empty string before the aliases load, and four spaces for a floor with no alias.
	 */
	private String getFloorsName(int floorid) {
		String floor = "";
		if (mFloorsNameMap != null) {
		floor = mFloorsNameMap.get(floorid);
		 if (floor == null) {
			 floor="    ";
		 }
		}
		return floor;
	}

	/**
	 * Center of the map view in pixels. Integer division happens first, so a width of 721 gives
	 * 360.
	 */
	private float[] getIndoorMapPoint() {
		float x = mIndoor2dView.getWidth() / 2;
		float y = mIndoor2dView.getHeight() / 2;
		float[] center = { x, y };
		return center;
	}

	/**
	 * Positive ids become "F" plus the id. Zero and negative ids become "B" plus the magnitude, so
	 * -2 gives B2 and 0 gives B0.
	 */
	private String getFloorNameFromId(int currentFloorIndex) {
		String floor = "";
		if (currentFloorIndex > 0) {
			floor = "F" + currentFloorIndex;
		} else {
			floor = "B" + (-currentFloorIndex);
		}
		return floor;
	}

	/**********************************************
	 * Reveiver
	 **********************************************/
	class NetworkChangeReceiver extends BroadcastReceiver {
		private Handler mHandler;

		public NetworkChangeReceiver(Handler handler) {
			mHandler = handler;
		}

		/**
		 * A missing or unavailable network sends the no-connection code. Mobile and Wi-Fi send
		 * their own codes, and any other network type is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NETWORK_CHANGED)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = connectivityManager
						.getActiveNetworkInfo();
				if (netInfo == null || !netInfo.isAvailable()) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_NET_NO_CONNECTED);
					}
				} else {
					switch (netInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_NET_3G_CONNECTED);
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_NET_WIFI_CONNECTED);
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Registered on the application context, which destroy also uses to unregister.
	 */
	private void registerNetworkChangeReveiver() {
		mNetworkChangeReceiver = new NetworkChangeReceiver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NETWORK_CHANGED);
		mContext.registerReceiver(mNetworkChangeReceiver, intentFilter);
	}

	public boolean isEagleEyeVisible() {
		return mEagleEyeVisible;
	}

	/**
	 * Back and more are disabled while the popup menu or the floor list is open, and enabled again
	 * when they close.
	 */
	private void setEnabledView(boolean isEnable) {
		if (isEnable) {
				mBtnBack.setEnabled(true);
				mBtnMore.setEnabled(true);
		} else {
				mBtnBack.setEnabled(false);
				mBtnMore.setEnabled(false);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mBtnFloor)) {
			showFloorList();

		} else if (view.equals(mCancelFloor)) {
			hideFloorList();
		} else if (view.equals(mListBgView)) {
			hideFloorList();
		} else if (view.equals(mBtnPreferential)) {
		} else if (view.equals(mBtnBig)) {
			try {
				mIndoor2dView.mapZoomIn();
			} catch (Exception e) {
			}
		} else if (view.equals(mBtnSmall)) {
			try {
				mIndoor2dView.mapZoomOut();
			} catch (Exception e) {
			}
		} else if (view.equals(mBtnMore)) {
			AnimationHelper.slideInFromBottom(mPopMenu,new AnimationHelper.EmptyAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							mPopMenu.setVisibility(View.VISIBLE);
							setEnabledView(false);
						}
					});
		} else if (view.equals(mImgSensor)) {
			// mEagleSensorCanMove tracks the button's on or off state and flips after every tap.
			// When no sensor is present, setSensorManager(true) only shows a toast and the label
			// stays at its "open" text.
			mPopMenu.setVisibility(View.GONE);
			setEnabledView(true);
			if (mEagleSensorCanMove) {
				mImgSensor.setBackgroundResource(
						R.drawable.v4_streetview_btn_sensor_selector);
				mTvSensorinfo.setText("开启陀螺仪");
				try {
					setSensorManager(false);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else {
				if (mSensor == null) {// 没有陀螺仪
					mImgSensor
							.setBackgroundResource(R.drawable.v4_streetview_btn_sensor_selector);
					mTvSensorinfo.setText("开启陀螺仪");
					try {
						setSensorManager(!mEagleSensorCanMove);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 有陀螺仪
					mImgSensor
							.setBackgroundResource(R.drawable.streetview_gyroscope_off);
					mTvSensorinfo.setText("关闭陀螺仪");
					try {
						setSensorManager(!mEagleSensorCanMove);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			mEagleSensorCanMove = !mEagleSensorCanMove;
		} else if (view.equals(mBtnCancel)) {
			mPopMenu.setVisibility(View.GONE);
			setEnabledView(true);
		}
	}
	private void Configuration() {
	}

	/**
	 * Slides the list up from its own height over 400 ms. The background shows at the start; at
	 * the end the list is visible, reopening is blocked and navigation is disabled.
	 */
	private void showFloorList() {
		if (!mMapFloorCut) {
			Animation showAction = new TranslateAnimation(0, 0,mFloorLinearLayout.getHeight(),0);
			showAction.setDuration(400);
			
			showAction.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mListBgView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mFloorLinearLayout.setVisibility(View.VISIBLE);
					mMapFloorCut = true;
					setEnabledView(false);
				}
			});
			mFloorLinearLayout.startAnimation(showAction);
		}
	}

	private void hideFloorList() {
		// Runs only when the list is visible, so repeated taps on the background or the cancel
		// button do nothing.
		if(mFloorLinearLayout != null && mFloorLinearLayout.getVisibility() == View.VISIBLE){
			animHideView(mFloorLinearLayout, 400,new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFloorLinearLayout.setVisibility(View.INVISIBLE);
					mMapFloorCut = false;
					mListBgView.setVisibility(View.INVISIBLE);
					setEnabledView(true);
				}
			});
		}
	}

	/**
	 * Moves the view down by its own height. Only the listener changes its visibility, since the
	 * animation does not.
	 */
	private void animHideView(View v, long duration,
			Animation.AnimationListener listener) {
		Animation hideAction = new TranslateAnimation(0, 0, 0,v.getHeight());
		hideAction.setDuration(duration);
		hideAction.setAnimationListener(listener);
		v.startAnimation(hideAction);
	}

	private static DisplayMetrics getCurrentDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm;
	}

	/**
	 * Runs once until unfolded. It shrinks the panorama by the container's size: in landscape the
	 * width becomes screen minus container width, and in portrait a 1920 px view with a 600 px
	 * container gets a height of 1320.
	 */
	private void foldPanorama() {
		if (mEagleEyeFolded) {
			return;
		}
		mEagleEyeFolded = true;
		int height = mFragment.getView().getHeight();
		int width = mFragment.getView().getWidth();
		ViewGroup.LayoutParams rp = mGLView.getLayoutParams();
		if (mNewConfiguration) {
			if (rp != null) {
				int eeWidth = mEagleEyeContainer.getWidth();
				rp.width = width - eeWidth;
				mGLView.setLayoutParams(rp);
			}
		} else if (rp != null) {
			int eeHeight = mEagleEyeContainer.getHeight();
			AnGeo25D.LogE("indoordController    : ", "getHeight  : " + mEagleEyeContainer.getHeight());
			rp.height = height - eeHeight;
			mGLView.setLayoutParams(rp);
		}
	}

	/**
	 * Clears the guard so the panorama is re-fitted to the container's new size even if it is
	 * already folded.
	 */
	private void forceFoldPanorama() {
		mEagleEyeFolded = false;
		foldPanorama();
	}

	/**
	 * Sets the guard so unfoldPanorama restores full size whatever the current state.
	 */
	private void forceUnfoldPanorama() {
		mEagleEyeFolded = true;
		unfoldPanorama();
	}

	/**
	 * Returns the panorama to the fragment's full width in landscape or full height in portrait.
	 */
	private void unfoldPanorama() {
		if (mEagleEyeFolded && mFragment != null && mFragment.getView() != null && mGLView != null) {
			mEagleEyeFolded = false;
			ViewGroup.LayoutParams rp = mGLView.getLayoutParams();
			if (mNewConfiguration) {
				if (rp != null) {
					rp.width = mFragment.getView().getWidth();
					mGLView.setLayoutParams(rp);
				}
			} else if (rp != null) {
				rp.height = mFragment.getView().getHeight();
				mGLView.setLayoutParams(rp);
			}
		}
	}

	/**
	 * Showing resets the container to its default size, slides it in, resets the map scale and
	 * then folds the panorama. Hiding restores the panorama first and clears the handle borders
	 * after the slide out.
	 */
	public void setEagleEyeVisible(boolean visible) {
		if (!mNewConfiguration) {
			ViewGroup.LayoutParams lp = mLandView.getLayoutParams();
			lp.height = mLandView.getLayoutParams().width;
			mLandView.setLayoutParams(lp);
			if (visible) {
				resetEagleEyeContainerSize();
				mEagleeyeHandler.setBackgroundResource(R.drawable.sv_eagleeye_off_hl);
				AnimationHelper.slideInFromBottom(mAllMapContainer, new AnimationHelper.EmptyAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							if (mIndoor2dView != null) {
								mIndoor2dView.setMapScale(0.05f);
							}
						} catch (Exception e) {
						}
						mEagleEyeContainer.setVisibility(View.VISIBLE);
						mIndoor2dView.refreshIndoorMap();
						foldPanorama();
					}
				});
			} else {
				unfoldPanorama();
				AnimationHelper.slideOutToBottom(mAllMapContainer, new AnimationHelper.EmptyAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						mEagleEyeContainer.setVisibility(View.GONE);
						mEagleeyeHandlerRight.setBackgroundDrawable(null);
						mEagleeyeHandlerrLeft.setBackgroundDrawable(null);
						mEagleeyeHandler.setBackgroundResource(R.drawable.sv_eagleeye_off);
					}
				});
			}
		} else {
			// In landscape the side view spans the whole fragment height, and the container slides
			// from the right instead of from the bottom.
			ViewGroup.LayoutParams lp = mLandView.getLayoutParams();
			lp.height = mFragment.getView().getHeight();
			mLandView.setLayoutParams(lp);
			if (visible) {
				resetEagleEyeContainerSize();
				mLandEagleeyeHandler.setBackgroundResource(R.drawable.land_sv_eagleeye_off_hl);
				AnimationHelper.slideInFromRight(mAllMapContainer, new AnimationHelper.EmptyAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							if (mIndoor2dView != null) {
								mIndoor2dView.setMapScale(0.05f);
							}
						} catch (Exception e) {
						}
						mEagleEyeContainer.setVisibility(View.VISIBLE);
						mIndoor2dView.refreshIndoorMap();
						foldPanorama();
					}
				});
			} else {
				unfoldPanorama();
				AnimationHelper.slideOutToRight(mAllMapContainer, new AnimationHelper.EmptyAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						mEagleEyeContainer.setVisibility(View.GONE);
						mLandEagleeyeHandlerRight.setBackgroundDrawable(null);
						mLandEagleeyeHandlerrLeft.setBackgroundDrawable(null);
						mLandEagleeyeHandler.setBackgroundResource(R.drawable.land_sv_eagleeye_off);
					}
				});
			}
		}
	}

	/**
	 * Adds 75 degrees per full view width to yaw and per full view height to pitch. Steps of 10 px
	 * or less are ignored. Pitch has a floor of -20 and roll is unchanged. With a width of 1080, a
	 * 108 px step adds 7.5 degrees of yaw.
	 */
	private void rotateCamera(float deltaX, float deltaY) {
		CameraRotation rotation = Exportjni.panoramaGetCameraRotation();
		float pitch = rotation.getPitch();
		float yaw = rotation.getYaw();
		float roll = rotation.getRoll();
		int w = mGLView.getWidth();
		int h = mGLView.getHeight();
		if (Math.abs(deltaX) > 10 && deltaX != 0 && w > 0) {
			yaw += 75.0f * deltaX / w;
		}
		if (Math.abs(deltaY) > 10 && deltaY != 0 && h > 0) {
			pitch += 75.0f * deltaY / h;
			if (pitch < -20) {
				pitch = -20;
			}
		}
		Exportjni.panoramaSetCameraRotation(pitch, yaw, roll);
	}

	/**
	 * The platform scale detector is created only above API 7. The matrix listener is always
	 * created and handles multi-pointer events on every version.
	 */
	private void initGestures() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(mContext, new MultiScaleGestureListener());
		}
		mSDKScaleGestureListener = new SDKLevel7ScaleGestureListener();
	}

	public AnGeo25DSurface.OnTouchListener getOnTouchListener() {
		return mOnTouchListener;
	}

	/**
	 * One pointer goes to the rotation and tap detector. More pointers go to the scale detector,
	 * when it exists, and then to the matrix listener, whose result is returned.
	 */
	private boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() == 1) {
			return mGestureDetector.onTouchEvent(event);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector.onTouchEvent(event);
		}
		return mSDKScaleGestureListener.onTouch(mGLView, event);
	}

	/**
	 * Looks up the pano for the floor picked in the list. The "building@floor" query is passed
	 * through nativeEncryptURL, the body is read into memory and IndoorPanoInfo.panoid is
	 * returned; any failure returns null.
	 */
	private class FloorAsyncGetPanoIDTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onLoadingStarted("floor");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			mFloorid = listFloorAdapter.getItem(mPosition);
			String buildingId = mIndoor2dView.getBuildingPoiid();
			String currentFloorid = buildingId + "@" + mFloorid;
			InputStream is = null;
			ByteArrayOutputStream out = null;
			HttpURLConnection conn = null;
			URL url = null;
			String body = null;
			StringBuilder sbr=null;
			try {
				sbr = new StringBuilder();
				sbr.append("http://sv.amap.com/indoorpano/?");
				sbr.append("floorid=" + currentFloorid);
				sbr.append("&");
				sbr.append("flag=");
				sbr.append("&");
				sbr.append("ver=");
				sbr.append("&");
				sbr.append("testmode=");
				url = new URL(Exportjni.nativeEncryptURL(sbr.toString()));
				AnGeo25D.LogD("floor", "url: "+sbr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				out = new ByteArrayOutputStream();
				byte buf[] = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				body = new String(out.toByteArray(), "UTF-8");
				JSONObject jsonObject = new JSONObject(body);
				if (jsonObject.has("IndoorPanoInfo")) {
					JSONObject json = jsonObject.getJSONObject("IndoorPanoInfo");
					if (!json.has("panoid")) {
						return null;
					}
					return json.getString("panoid");
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			return null;
		}

		/**
		 * With no pano id, the toast names the floor and says either that it has no scene or, when
		 * offline, that the network should be checked. A basement id is negated in place for the
		 * label, so -2 shows B2. With a pano id, the map switches floor and the panorama changes
		 * to it.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (TextUtils.isEmpty(result)) {
					if (mListener != null) {
						mListener.onGetPanoFailed("floor");
					}
					getFloorNameFromId(mFloorid);
					String floorStr = "";
					if (mFloorid > 0) {
						floorStr = "F" + mFloorid;
					} else {
						mFloorid = -mFloorid;
						floorStr = "B" + mFloorid;
					}
					ConnectivityManager connectivityManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = connectivityManager
							.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isAvailable()) {
						String tips = floorStr + "层无实景，请见谅！";
						toast(mFragment.getActivity(), tips);
					} else {
						String tips = floorStr + "请检查网络后重试！";
						toast(mFragment.getActivity(), tips);
					}
				} else {
					if (mGLView != null) {
						mIndoor2dView.switchFloor(listFloorAdapter.getItem(mPosition));
						Log.e("listFloorAdapter.getItem(mPosition)", "listFloorAdapter.getItem(mPosition)");
						mFloorNumText.setText(getFloorNameFromId(mFloorid) + "层");
						isLoadMoveding = false;
						if (!mEagleEyeVisible) {
							mFirstLoad = true;
						}
						mPanoContext.changePanoID(result, isNeedSetVCameraAngle(result),
								true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Finds the pano nearest the map center, or nearest the center saved during a load.
	 * Coordinates are divided by a fixed factor before sending, and the returned position is kept
	 * to aim the camera.
	 */
	private class IndoorAsyncGetPanoIDTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onLoadingStarted("IndoorGetPanoID");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			if (mLastMapPoint == null) {
				mLastMapPoint = getIndoorMapPoint();
			}
			double[] centerLonLat = mIndoor2dView.convertScreenPtToLonlat(mLastMapPoint);
			// The saved point is used once. A move that arrives later sets it again and stops
			// onPostExecute from recentering.
			mLastMapPoint = null;
			double centerLat = centerLonLat[1];
			double centerLon = centerLonLat[0];
			try {
				String buildingId = mIndoor2dView.getBuildingPoiid();
				String floorid = buildingId + "@"+ mIndoor2dView.getCurrentFloorId();
				double lat = centerLat / 0.00274658203125;
				double lon = centerLon / 0.00274658203125;
				InputStream is = null;
				HttpURLConnection conn = null;
				URL url = null;
				ByteArrayOutputStream out = null;
				String body = null;
				StringBuilder sbr = new StringBuilder();
				sbr.append("http://sv.amap.com/indoorpano/?");
				sbr.append("x=" + lon);
				sbr.append("&");
				sbr.append("y=" + lat);
				sbr.append("&");
				sbr.append("floorid=" + floorid);
				sbr.append("&");
				sbr.append("flag=");
				sbr.append("&");
				sbr.append("ver=");
				sbr.append("&");
				sbr.append("testmode=");
				url = new URL(Exportjni.nativeEncryptURL(sbr.toString()));
				AnGeo25D.LogD("indoor", "url: "+sbr.toString());

				try {
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					is = conn.getInputStream();
					out = new ByteArrayOutputStream();
					byte buf[] = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					body = new String(out.toByteArray(), "UTF-8");
					JSONObject jsonObject = new JSONObject(body);
					if (jsonObject.has("IndoorPanoInfo")) {
						JSONObject json = jsonObject
								.getJSONObject("IndoorPanoInfo");
						if (json.has("lat")) {
							mPanoLat = json.getDouble("lat");
						}
						if (json.has("lon")) {
							mPanoLon = json.getDouble("lon");
						}
						// Both offsets point from the found pano toward the map center, so
						// getAngle later turns the camera toward where the user dragged.
						mLatOffset = centerLat - mPanoLat;
						mLonOffset = centerLon - mPanoLon;
						if (json.has("panoid")) {
							return json.getString("panoid");
						}
						return null;
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}

				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

		/**
		 * On success the panorama changes. If a new move is pending the method stops; otherwise
		 * the map recenters on the new pano and the camera turns toward the dragged-to spot.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (TextUtils.isEmpty(result)) {
					if (mListener != null) {
						mListener.onGetPanoFailed("IndoorGetPanoID");
					}
					ConnectivityManager connectivityManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = connectivityManager
							.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isAvailable()) {
						Toast.makeText(
								mFragment.getActivity(),
								"该处无实景，请选择商铺或走廊位置！！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								mFragment.getActivity(),
								"请检查网络后重试！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (mGLView != null) {
						isLoadMoveding = true;
						mPanoContext.changePanoID(result, isNeedSetVCameraAngle(result),
								true);
						if (mLastMapPoint != null) {
							return;
						}
						double[] point_latlon = new double[2];
						point_latlon[0] = mPanoLon;
						point_latlon[1] = mPanoLat;
						if (mIndoor2dView != null) {
							if (mTheFirstTime) {
								PointF pointf = new PointF();
								float[] point = mIndoor2dView.convertLonlatToScreenPt(point_latlon);
								point = mIndoor2dView.getIndoorRenderer().convertScreenPtToCanvasPt(point);
								pointf.x = point[0];
								pointf.y = point[1];
								mIndoor2dView.movePointToViewCenter(pointf,true);
							}
						}
						getAngle(mLonOffset, mLatOffset);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Floor list backed by an array of floor ids. A null array is ignored, and selectPosition is
	 * left unchanged when setFloorPosition finds no matching id.
	 */
	class ListFloorAdapter extends BaseAdapter {
		int[] floorIndexs = {};
		int selectPosition;

		public void setFloorIndexs(int[] floorIndexs) {
			if (floorIndexs != null) {
				this.floorIndexs = floorIndexs;
				notifyDataSetChanged();
			}
		}

		public void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
			notifyDataSetChanged();
		}

		public void setFloorPosition(int floor) {
			// Scans the whole array, so if an id appears twice the last match wins.
			for (int i = 0; i < floorIndexs.length; i++) {
				if (floor == floorIndexs[i]) {
					selectPosition = i;
					notifyDataSetChanged();
				}

			}
		}

		public int getSelectPosition() {
			return selectPosition;
		}

		@Override
		public int getCount() {
			return floorIndexs.length;
		}

		@Override
		public Integer getItem(int position) {
			return floorIndexs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 楼层列表UI
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (floorIndexs.length == 0) {
				return null;
			}
			ViewHolder viewHolder = null;
			View view = convertView;
			if (view == null) {
				view = mFragment.getActivity().getLayoutInflater()
						.inflate(R.layout.sv_floorlist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.floorName = (TextView) view
						.findViewById(R.id.list_floor_item);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			int floorIndex = floorIndexs[position];
			int[] floorids = IndoorDataManager.getInstance().getAllFloorIds();
			String floors = getFloorsName(floorids[position]);
			String label = "";
			if (floorIndex > 0) {
				label = "F" + floorIndex + "   " + floors;
			} else {
				floorIndex = -floorIndex;
				label = "B" + floorIndex + "   " + floors;
			}
			viewHolder.floorName.setText(label);

			return view;
		}
		/**
		 * Caches the row's text view so reused rows skip findViewById.
		 */
		class ViewHolder {
			TextView floorName;
		}
	}

	/**
	 * Created in initView for the portrait and landscape handles.
	 */
	private GestureDetector mDragGestureDetector;
	private GestureDetector mDragGestureDetectorLand;

	/**
	 * Handles flings and double taps on the panorama and cancels the pending tap click whenever
	 * one of them happens.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The X velocity is negated so a fling turns the camera the same way a drag does. The
			// fling origin is reset because onComputeScoll turns positions into steps.
			mCanFold = false;
			mGestureHandler.removeCallbacks(mFoldControlTask);
			mFlingX = 0;
			mFlingY = 0;
			fling((int) -velocityX, (int) velocityY);
			return true;
		}

		/**
		 * Returns true so the detector goes on to report flings and double taps for this touch.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mCanFold = false;
			mGestureHandler.removeCallbacks(mFoldControlTask);
			// Skipped while a pinch is winding down. The target level comes from nextScale.
			if (!mIsMutiEventUp) {
				mCurrScale = Exportjni.panoramaGetScale();
				mNextScale = nextScale(mCurrScale);
				mScroller.forceFinished(true);
				mIsFling = false;
				// Zooming in scrolls forward from the current scale. Zooming out scrolls over
				// negative X, from -next to -current, which onComputeScoll maps back by adding 9.
				// For example, current 6 and next 8 scroll from 6 with dx 8, and the value is held
				// at 8; current 8 and next 8 stay at -8, which is scale 1.
				if (mCurrScale < mNextScale) {
					mScroller.startScroll((int) mCurrScale, 0,
							(int) mNextScale, 0, 300);
				} else {
					mScroller.startScroll((int) -mNextScale, 0,
							(int) (mNextScale - mCurrScale), 0, 300);
				}
				ViewCompat.postInvalidateOnAnimation(mGLView);
				return true;
			} else {
				return super.onDoubleTap(e);
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap proves that any pinch has ended, so rotation is allowed again.
			mIsMutiEventUp = false;
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * Fallback for multi-pointer input: tracks drag and zoom in a matrix and changes the panorama
	 * scale through scale().
	 */
	private class SDKLevel7ScaleGestureListener implements View.OnTouchListener {
		// These matrices will be used to scale points of the image
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();

		// The 3 states (events) which the user is trying to perform
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		int mode = NONE;

		// these PointF objects are used to record the point(s) the user is
		// touching
		PointF start = new PointF();
		PointF end = new PointF();
		PointF mid = new PointF();
		float oldDist;
		/**
		 * This field shadows the outer flag, so the lift cases below set only this listener's
		 * copy.
		 */
		private boolean mIsMutiEventUp;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// handle touch events here
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				start.set(event.getX(), event.getY());
				savedMatrix.set(matrix);
				mode = DRAG;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				mIsMutiEventUp = true;
				break;
			// The second finger enters zoom mode only when the two pointers are more than 10 px
			// apart, and the zoom pivots on their midpoint.
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = (float) Math.sqrt((event.getX(0) - event.getX(1))
						* (event.getX(0) - event.getX(1))
						+ (event.getY(0) - event.getY(1))
						* (event.getY(0) - event.getY(1)));
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y); // create the transformation in the
											// matrix of points
				} else if (mode == ZOOM) {
					float newDist = (float) Math.sqrt((event.getX(0) - event
							.getX(1))
							* (event.getX(0) - event.getX(1))
							+ (event.getY(0) - event.getY(1))
							* (event.getY(0) - event.getY(1)));
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float scale = newDist / oldDist; // setting the scaling
															// of the
						// matrix...if scale > 1 means
						// zoom in...if scale < 1 means
						// zoom out
						matrix.postScale(scale, scale, mid.x, mid.y);
						scale(oldDist, oldDist);
					}
				}
				break;

			default:
				break;
			}

			// Always consumes the event, which is what onTouchEvent returns for multi-pointer
			// input.
			return true; // indicate event was handled
		}
	}

	/**
	 * Drives the panorama scale from the platform pinch detector and stops the tap click once a
	 * pinch starts.
	 */
	private class MultiScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {
		private float oldDist;
		private float newDist;

		/**
		 * Each call compares with the span from the previous call, not from the gesture start, so
		 * only an event whose span jumps by more than 10 px changes the scale.
		 */
		public boolean onScale(ScaleGestureDetector detector) {
			newDist = detector.getCurrentSpan();
			scale(oldDist, newDist);
			oldDist = newDist;
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			oldDist = detector.getCurrentSpan();
			newDist = detector.getCurrentSpan();
			mCanFold = false;
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
			// Sets the outer flag so the remaining finger does not rotate the camera.
			mIsMutiEventUp = true;
		}
	}

	// 插值值的算法
	private float nextScale(float currScale) {
		float minScale = 1.0f;
		float middleScale = 5.0f;
		float maxScale = 8.0f;
		float result;
		if (currScale >= minScale && currScale < middleScale) {
			result = middleScale;
		} else if (currScale >= middleScale && currScale <= maxScale) {
			result = maxScale;
		} else {
			result = minScale;
		}
		return result;
	}

	/**
	 * Keeps only the dominant axis when one velocity is more than twice the other. Horizontal
	 * travel is a sixth of the width below 4000 px/s and half the width above it; vertical travel
	 * is a third of the height. With a 1080 px width at 3000 px/s, the bound is ±180.
	 */
	public void fling(int velocityX, int velocityY) {
		mScroller.forceFinished(true);
		int divider = 2;
		if (Math.abs(velocityX) > Math.abs(velocityY) * 2) {
			velocityY = 0;
		}
		if (Math.abs(velocityY) > Math.abs(velocityX) * 2) {
			velocityX = 0;
		}
		if (Math.abs(velocityX) < 4000)
			divider = 6;
		mDistanceX = mGLView.getWidth() / divider;
		mDistanceY = mGLView.getHeight() / 3;
		mIsFling = true;
		mScroller.fling(0, 0, velocityX, velocityY, -mDistanceX, mDistanceX,
				-mDistanceY, mDistanceY);
		ViewCompat.postInvalidateOnAnimation(mGLView);// 直接强制出发一次刷新
	}

	private int mFlingX = 0;
	private int mFlingY = 0;

	/**
	 * Runs on every surface frame. During a fling, the step since the last frame becomes a
	 * rotation. For a zoom, the scroller X is the level, clamped to the target, with negative
	 * values mapped back by adding 9.
	 */
	@Override
	public void onComputeScoll() {
		boolean needsInvalidate = false;
		if (mScroller.computeScrollOffset()) {
			needsInvalidate = true;
			if (mIsFling) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				int xOff = newX - mFlingX;
				int yOff = newY - mFlingY;
				mFlingX = newX;
				mFlingY = newY;
				// Steps are multiplied by 4 in X and 2 in Y. Because of rotateCamera's 10 px
				// threshold, a frame must move at least 3 px horizontally or 6 px vertically to
				// turn the camera.
				rotateCamera(xOff * 4, yOff * 2);
			} else {
				// 插值值的算法四舍五入
				int value = mScroller.getCurrX();

				if (value >= mNextScale) {
					value = (int) mNextScale;
				}
				if (value < 0) {// 负数之后负数之前转换正数之后的放大
					value = (int) (value + 8.0f + 1.0f);
				}

				Exportjni.panoramaScale(value);
			}
		} else {
			// After the scroller stops, the level snaps down to 8, 5 or 1, so 7 gives 5 and -5
			// maps to 4 and then to 1. Values below 1 are passed unchanged.
			if (!mIsFling) {
				// 系统统计结束时，且非Fiing事件下的四舍五入最终的插值结果
				int value = mScroller.getCurrX();
				if (value < 0) {// 负数之后负数之前转换正数之后的放大
					value = (int) (value + 8.0f + 1.0f);
				}

				if (value >= 8.0f /* max */) {
					value = 8;
				} else if (value >= 5.0f /* mid */) {
					value = 5;
				} else if (value >= 1.0f /* min */) {
					value = 1;
				}

				Exportjni.panoramaScale(value);
			}
		}
		if (needsInvalidate) {
			ViewCompat.postInvalidateOnAnimation(mGLView);
		}
	}

	/**
	 * Span changes of 10 px or less are ignored. Any larger change multiplies the current scale by
	 * 1.15 or 0.85, whatever its size, within 1 to 8; for example 7.5 grows to 8.625 and is
	 * clamped to 8.
	 */
	private static void scale(float oldDist, float newDist) {
		if (Math.abs(oldDist - newDist) <= 10) {
			return;
		}
		float scale = newDist / oldDist;
		float currScale = Exportjni.panoramaGetScale();
		if (scale > 1) {
			currScale *= 1.15f;
			final float maxScale = 8.0f;
			if (currScale > maxScale) {
				currScale = maxScale;
			}
		} else if (scale < 1) {
			currScale *= 0.85f;
			final float minScale = 1.0f;
			if (currScale < minScale) {
				currScale = minScale;
			}
		}
		Exportjni.panoramaScale(currScale);
	}

	/**
	 * Removes the opposite parent-alignment rule (0 clears it) before adding the requested one,
	 * since a RelativeLayout child with both rules would stretch.
	 */
	private static void alignHorizontal(RelativeLayout layout, int verb) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		if (verb == RelativeLayout.ALIGN_PARENT_LEFT) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else if (verb == RelativeLayout.ALIGN_PARENT_RIGHT) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		layout.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds the layout for a rotation. Buttons move to the left in landscape and the right in
	 * portrait. The container's two sides swap, using the sizes it had before the rotation. The
	 * panorama gives up space only when the eagle eye is shown and the controls are not folded.
	 */
	public void onConfigurationIndoorChanged(Configuration newConfig) {
		DisplayMetrics dm = getCurrentDisplayMetrics(this.mFragment.getActivity());
		
		RelativeLayout.LayoutParams ea = (RelativeLayout.LayoutParams) mEagleEyeContainer
				.getLayoutParams();
		RelativeLayout.LayoutParams ealand = (RelativeLayout.LayoutParams) mLandView
				.getLayoutParams();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLandEagleeyeHandler.setBackgroundResource(R.drawable.land_sv_eagleeye_off_hl);
			//横屏
			updateFloorListHeight(Configuration.ORIENTATION_LANDSCAPE);
			alignHorizontal(mBtnFloor, RelativeLayout.ALIGN_PARENT_LEFT);
			alignHorizontal(mBtnPreferential, RelativeLayout.ALIGN_PARENT_LEFT);
            
			int eaw = mEagleEyeContainer.getHeight();
			ea.width = eaw;
			ea.height = dm.heightPixels;
			ealand.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 15);
			mLandView.setLayoutParams(ealand);
			mLandView.setLayoutParams(ealand);
			ViewGroup.LayoutParams rp = mGLView.getLayoutParams();
			if (rp != null) {
				if (mEagleEyeVisible && !mIsControlsFolded) {
					int eeWidth = mEagleEyeContainer.getHeight();
					rp.width = dm.widthPixels - eeWidth;
				}else{
					rp.width = dm.widthPixels;
					mLandEagleeyeHandlerRight.setBackgroundDrawable(null);
					mLandEagleeyeHandlerrLeft.setBackgroundDrawable(null);
					ealand.height = dm.heightPixels;
					mLandView.setLayoutParams(ealand);
					mLandEagleeyeHandler.setBackgroundResource(R.drawable.land_sv_eagleeye_off);
				}
				mGLView.setLayoutParams(rp);
			}
			mNewConfiguration = true;
			mEagleeyeLandHandlerBar.setVisibility(View.VISIBLE);
			mEagleeyeHandlerBar.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			mEagleeyeHandler.setBackgroundResource(R.drawable.sv_eagleeye_off_hl);
			updateFloorListHeight(Configuration.ORIENTATION_PORTRAIT);
			alignHorizontal(mBtnFloor, RelativeLayout.ALIGN_PARENT_RIGHT);
			alignHorizontal(mBtnPreferential, RelativeLayout.ALIGN_PARENT_RIGHT);
			int eew = mEagleEyeContainer.getLayoutParams().width;
			int eeh = mLandView.getLayoutParams().width;
			ea.height = eew;
			ea.width = dm.widthPixels;
			mEagleEyeContainer.setLayoutParams(ea);
			ealand.height = eeh;
			mLandView.setLayoutParams(ealand);
			ViewGroup.LayoutParams rp = mGLView.getLayoutParams();
			if (rp != null) {
				if (mEagleEyeVisible && !mIsControlsFolded) {
					// The fragment view's width is used as the new panorama height, because before
					// relayout that width equals the portrait height.
					int eeHeight = mEagleEyeContainer.getWidth();
					rp.height = mFragment.getView().getWidth() - eeHeight;
				}else{
					rp.height = mFragment.getView().getWidth();
					mEagleeyeHandlerRight.setBackgroundDrawable(null);
					mEagleeyeHandlerrLeft.setBackgroundDrawable(null);
					mEagleeyeHandler.setBackgroundResource(R.drawable.sv_eagleeye_off);
				}
				mGLView.setLayoutParams(rp);
			}
			mEagleeyeLandHandlerBar.setVisibility(View.GONE);
			mEagleeyeHandlerBar.setVisibility(View.VISIBLE);
			mNewConfiguration = false;
		}
	}

	private void updateFloorListHeight(int orientation) {
		int height;
		// The list is 450 dp tall in portrait and 250 dp in landscape.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			height = DPI_FLOORLIST_HEIGHT_VER;
		} else {
			height = DPI_FLOORLIST_HEIGHT_HOR;
		}

		// Values are in dp and converted to pixels before they are applied.
		ViewGroup.LayoutParams flp = mFloorLinearLayout.getLayoutParams();
		height = UtilTools.dipToPixel(mContext, height);
		flp.height = height;
		mFloorLinearLayout.setLayoutParams(flp);
	}

	/**
	 * Acts only in landscape: the container takes its default width along the right edge at full
	 * height, and the panorama keeps the full width.
	 */
	public void checkOrientation(Configuration config) {
		DisplayMetrics dm = getCurrentDisplayMetrics(this.mFragment.getActivity());
		RelativeLayout.LayoutParams ea = (RelativeLayout.LayoutParams) mEagleEyeContainer
				.getLayoutParams();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateFloorListHeight(Configuration.ORIENTATION_LANDSCAPE);
			//横屏
			alignHorizontal(mBtnFloor, RelativeLayout.ALIGN_PARENT_LEFT);
			alignHorizontal(mBtnPreferential, RelativeLayout.ALIGN_PARENT_LEFT);

			int eaw = UtilTools.dipToPixel(mContext, ORIGINAL_EE_DPI);
			ea.width = eaw;
			ea.height = dm.heightPixels;
			ea.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mEagleEyeContainer.setLayoutParams(ea);
			ViewGroup.LayoutParams rp = mGLView.getLayoutParams();
			if (rp != null) {
				rp.width = dm.widthPixels;
				mGLView.setLayoutParams(rp);
			}
			mNewConfiguration = true;
			mEagleeyeLandHandlerBar.setVisibility(View.VISIBLE);
			mEagleeyeHandlerBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops the sensor before the screen goes away.
	 */
	public void savePanoState() {
		setSensorManager(false);
	}

	public void restorePanoState() {
	}

	/**
	 * Reads the viewpoint, camera and scale from the native side together with the eagle eye and
	 * fold flags. It returns null when there is no viewpoint.
	 */
	private PanoState getCurrentPanoState() {
		final ViewPoint vp = Exportjni.panoramaGetViewPoint();
		if (vp == null) {
			return null;
		}
		final String poi = vp.getId();
		final CameraRotation cr = Exportjni.panoramaGetCameraRotation();
		final float heading = cr.getYaw();
		final float pitch = cr.getPitch();
		final float scale = Exportjni.panoramaGetScale();
		return new PanoState(poi, heading, pitch, scale, mEagleEyeVisible,
				mIsControlsFolded);
	}

	/**
	 * true toggles registration rather than forcing it on: two calls register and then unregister.
	 * false always unregisters. Without a sensor, true only shows a toast.
	 */
	private void setSensorManager(boolean open) {
		if (open) {
			if (mSensor == null) {
				toast(mFragment.getActivity(), "您的手机不支持陀螺仪");
			} else {
				if (mIsSensorOpen) {
					try {
						mSensorManager.unregisterListener(mSensorlistener);
						mIsSensorOpen = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						mSensorManager.registerListener(mSensorlistener,
								mSensor,
								SensorManager.SENSOR_DELAY_GAME);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				mIsSensorOpen = !mIsSensorOpen;
			}
		} else {
			mSensorManager.unregisterListener(mSensorlistener);
			mIsSensorOpen = false;
		}
	}

	/**
	 * Enlarges dot timer modulo the child count and shrinks the others; with 3 dots, timer 7
	 * enlarges dot 1. The layout needs at least one child, and each child must be an ImageView.
	 */
	public void changeProgressBar (int timer) {
		int count = mLoadingLayout.getChildCount();
		int index = timer % count;
		for (int i = 0; i < count; i++) {
			ImageView image = (ImageView) mLoadingLayout.getChildAt(i);
			if (index == i) {
				image.setImageResource(R.drawable.loading_point_big);
			} else {
				image.setImageResource(R.drawable.loading_point_small);
			}
		}
	}

	private static final int DPI_FLOORLIST_HEIGHT_VER = 450;

	private static final int DPI_FLOORLIST_HEIGHT_HOR = 250;

	/**
	 * Default eagle-eye thickness in dp, used by resetEagleEyeContainerSize and checkOrientation.
	 */
	private static final int ORIGINAL_EE_DPI = 200;

	/**
	 * Adds the drag total to the container's current height, between a quarter and two thirds of
	 * the screen height. On a 1920 px screen that is 480 to 1280. A drag that starts hidden grows
	 * from 0.
	 */
	private void changeContentHeight(float dragged){
		resetEagleEyeContaineView();
		ViewGroup.LayoutParams lp = mEagleEyeContainer.getLayoutParams();
		DisplayMetrics dm = getCurrentDisplayMetrics(this.mFragment.getActivity());
		final int maxHeight = dm.heightPixels * 2 / 3;
		final int minHeight = dm.heightPixels * 1 / 4;
		if (mFristChang) {
			mChangeHeight = mEagleEyeContainer.getHeight(); 
			mFristChang = false;
		}
		// Starting from a hidden map, the container is opened at zero height and marked as opened
		// by this drag. The release then resets a small container instead of hiding it.
		if (!mEagleEyeVisible) {
			lp.height = 0;
			mShowEagleEyeOnRelease = true;
			mEagleEyeVisible = true;
		}
		lp.height += dragged;
		if (lp.height >= maxHeight) {
			lp.height = maxHeight;
			mEagleeyeHandler.setBackgroundResource(R.drawable.sv_eagleeye_off_down);
		}
		mHiddenContentHeight = false;
		mMarkContentHeight = false;
		// For a map that was already visible, ending at or below the minimum marks it to hide on
		// release. For one opened by this drag, it marks a reset to the default size.
		if (mEagleEyeVisible && !mShowEagleEyeOnRelease) {
			if (lp.height <= minHeight) {
				mHiddenContentHeight = true;
			}
		}else{
			if (lp.height <= minHeight) {
				mMarkContentHeight = true;
			}
		}
		mEagleEyeContainer.setLayoutParams(lp);
		resetEagleEyeContaineView();
		mMatrixScale = mIndoor2dView.getCurrentScaleAngle();
		UtilTools.addClickLog(LogConfig.PAGE_PANORAMA, LogConfig.PANORAMA_BTN_HIDE, null);
		AnGeo25D.LogE("PAGE_PANORAMA",
				"PANORAMA_BTN_HIDE");
	}
	/**
	 * True when the current drag opened a hidden eagle eye. It decides which release flag the
	 * resize code sets.
	 */
	private boolean mShowEagleEyeOnRelease = false;
	/**
	 * Landscape version of the resize. It changes the container width between a quarter and two
	 * thirds of the screen width and redraws the map on every call.
	 */
	private void landchangeContentHeight(float dragged){
		ViewGroup.LayoutParams lp = mEagleEyeContainer.getLayoutParams();
		DisplayMetrics dm = getCurrentDisplayMetrics(this.mFragment.getActivity());
		final int maxHeight = dm.widthPixels * 2 / 3;
		final int minHeight = dm.widthPixels * 1 / 4;
		if (mFristChangLand) {
			mChangeHeightLand = mEagleEyeContainer.getHeight(); 
			mFristChangLand = false;
		}
		if (!mEagleEyeVisible) {
			lp.width = 0;
			mShowEagleEyeOnRelease = true;
			mEagleEyeVisible = true;
		}
		lp.width += dragged;
		if (lp.width >= maxHeight) {
			lp.width = maxHeight;
			mLandEagleeyeHandler.setBackgroundResource(R.drawable.land_sv_eagleeye_off_down);
		}
		mLandHiddenContentHeight = false;
		mLandMarkContentHeight = false;
		if (mEagleEyeVisible && !mShowEagleEyeOnRelease) {
			if (lp.width <= minHeight) {
				mLandHiddenContentHeight = true;
			}
		}else{
			if (lp.width <= minHeight) {
				mLandMarkContentHeight = true;
			}
		}
		mEagleEyeContainer.setLayoutParams(lp);
		resetEagleEyeContaineView();
		mMatrixScaleLand = mIndoor2dView.getCurrentScaleAngle();
		mIndoor2dView.refreshIndoorMap();
		
	}
	/**
	 * Sets the container's default 200 dp thickness on the side facing the panorama (height in
	 * portrait, width in landscape) and makes it visible.
	 */
	private void resetEagleEyeContainerSize() {

		ViewGroup.LayoutParams lp = mEagleEyeContainer.getLayoutParams();
		if (!mNewConfiguration) {
			int desiredSize = UtilTools.dipToPixel(mContext,ORIGINAL_EE_DPI);
			lp.height = desiredSize;
		} else {
			int desiredSize = UtilTools.dipToPixel(mContext,ORIGINAL_EE_DPI);
			lp.width = desiredSize;
		}
		mEagleEyeContainer.setLayoutParams(lp);
		resetEagleEyeContaineView();
	}
	/**
	 * Draws the border on both sets of handles and makes both containers visible. The resize code
	 * calls it before and after changing the size.
	 */
	private void resetEagleEyeContaineView() {
		mEagleeyeHandlerRight.setBackgroundResource(R.drawable.eagleeye_border);
		mEagleeyeHandlerrLeft.setBackgroundResource(R.drawable.eagleeye_border);
		mLandEagleeyeHandlerRight.setBackgroundResource(R.drawable.land_eagleeye_border);
		mLandEagleeyeHandlerrLeft.setBackgroundResource(R.drawable.land_eagleeye_border);
		mEagleEyeContainer.setVisibility(View.VISIBLE);
		mAllMapContainer.setVisibility(View.VISIBLE);
	}
	/**
	 * Does nothing for a null activity or empty text. If showing the toast on the activity throws,
	 * it tries the application context, and a second failure is ignored.
	 */
	private void toast(Activity context, String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		try {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			try {
				Toast.makeText(context.getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e1) {
			}
		}
	}

}
