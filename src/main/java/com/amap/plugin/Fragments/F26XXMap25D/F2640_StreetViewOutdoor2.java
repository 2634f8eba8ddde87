/*
 * Shows an outdoor street view or panorama in an AnGeo25DSurface, driven by a PanoramaController2.
 * onActivityCreated reads the activity intent through processIntent and initJsonStrData, which
 * fill mPanoramaID, mPoiID, mHeading and mViewType. It falls back to POI_PKU when no ID was found,
 * then builds the controller, switches the surface to the panorama for the panorama launch flag
 * and wires the controller's touch listener. If inflating the layout throws in onCreateView,
 * mIsOom makes onActivityCreated finish the activity instead. Lifecycle callbacks forward
 * rotation, pause, resume and teardown to the controller and surface, and onBack returns to the
 * function list while flagging the surface for pause.
 */
package com.amap.plugin.Fragments.F26XXMap25D;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Base.BaseFragmentAMap;
import com.amap.plugin.Base.BaseFragmentManager;
import com.amap.plugin.FragmentManagers.FragmentManagerMap25D;
import com.amap.plugin.Fragments.Listener.F26XXMap25D.F2640_Listener;
import com.autonavi.angeo25d.api.map.AnGeo25DSurface;
import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.angeo25d.api.ui.PanoramaController2;
import com.autonavi.angeo25d.api.util.UtilTools;
import com.autonavi.minimap.map25dplugin.IMap25DPluginSetMgr;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class F2640_StreetViewOutdoor2 extends BaseFragmentAMap implements View.OnClickListener {
    private final static String TAG = F2640_StreetViewOutdoor2.class.getSimpleName();

    /**
     * Holds -1 for input given as plain panoramaID/poiID extras, FLAG_PANORAMA for PanoInfo,
     * "type" or fallback input, and 0 for StreetInfo JSON.
     */
    int mViewType = -1;

    private static final String TEST_JSON_STREET = "{\"StreetInfo\": {" + "\"panoid\": \"beijing/0101080916/01010800120300063\"," +
            "\"url\": \"http://streetview.example/AnGeoPanoramaServer?data=vector&id=beijing/0101080916/01010800120300063\"" + "}}";
    private static final String TEST_JSON_STREET_2 = "{\"StreetInfo\": {" + "\"panoid\": \"ls/1105/22567\"," +
            "\"url\": \"http://streetview.example/AnGeoPanoramaServer?data=vector&id=beijing/0101080916/01010800120300063\"" + "}}";
    private static final String TEST_JSON_STREET_DAHENG = "{\"StreetInfo\":{\"url\":\"http://streetview-demo.example/AnGeoPanoramaServer?data=image&id=beijing/0101050717/01010510120887966&level=9\",\"panoid\":\"beijing/0101050717/01010510120887966\",\"heading\":305.9635245600535}}";
    private static final String TEST_JSON_STREET_1 = "{\"StreetInfo\": {" + "\"panoid\": \"xian/20121203z3/151931170_ngmd\"," + "\"url\": \"http://streetview-demo.example/AnGeoPanoramaServer?data=vector&id=xian/20121203z3/151931170_ngmd\"" + "}}";

    private static final String TEST_JSON_PANO_DAGU = "{\"PanoInfo\":{\"poiid\":\"B00160E3CP\"," + "\"url\":\"http://streetview-demo.example/AnGeoPanoramaServer?data=image&id=vrway/50066/5006604&level=9\"" + "," + "\"panoid\":\"vrway/50066/5006604\"}}";
    private static final String TEST_JSON_PANO = "{\"PanoInfo\" : {" + "\"heading\" : 180.40," + "\"panoid\" : \"ls/1105/22567\"," + "\"poiid\" : \"B000A761D9\"," + "\"url\" : \"http://streetview-demo.example/AnGeoPanoramaServer?data=image&id=ls/1105/22567&level=6\"" + "" + "}}";
    private static final String TEST_PANOID_GUGONG = "ls/852/16407";
    /**
     * Fallback panorama ID used when the intent yields none.
     */
    private static final String POI_PKU = "vrway/50076/5007601";
    private AnGeo25DSurface mAnGeo25DSurface;
    private OnStreetViewChangedListener mListener;
    /**
     * Set only after a successful inflate and cleared in onDestroyView; newWakeLock reads it.
     */
    public static F2640_StreetViewOutdoor2 sCurrFragment = null;
    private boolean mPaused = false;
    private final int DELAY_START_SENSOR = 500;

    public static final int FLAG_PANORAMA = 0x00000001;

    /**
     * Stays 0 unless the JSON input carries a heading; it is passed to switchToPanorama.
     */
    private float mHeading;
    private String mPanoramaID;

    private PanoramaController2 mPanoramaController;
    /**
     * Container of the on-screen controls; setControlVisiblity dereferences it, so it must be
     * looked up before that call.
     */
    private RelativeLayout mStreetViewControls;

    public interface OnStreetViewChangedListener {}

    public F2640_StreetViewOutdoor2(int nFID) {
        super(nFID);
    }

    @Override
    protected void ReSet(View oView) {}

    @Override
    public void DataSavrer() {}

    /**
     * Shows msg.obj as a short toast when what equals DELAY_START_SENSOR and ignores every other
     * code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_START_SENSOR:
                    String str = (String) msg.obj;
                    showToast(str);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public void setOnViewChangedListener(OnStreetViewChangedListener onViewChangedListener) {
        mListener = onViewChangedListener;
    }

    public AnGeo25DSurface getGLView() {
        return mAnGeo25DSurface;
    }

    /**
     * Read only in onCreateView and onActivityCreated, so setLaunchFlag must run before the view
     * is created.
     */
    private int mLaunchFlag = FLAG_PANORAMA;
    private boolean mIs25DMap = true;
    private boolean mNeedRestorePanoState = false;
    /**
     * Set when inflating the layout throws; in that case no surface, controls or controller are
     * created.
     */
    private boolean mIsOom = false;
    /**
     * Set by onBack or setBack; it makes onPause pause the surface and the next onResume resume
     * it, and onResume then clears it.
     */
    private boolean mIsBack = false;

    public void setLaunchFlag(int flag) {
        mLaunchFlag = flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        try {
            view = inflater.inflate(R.layout.f2640_street_fragment, container, false);
        } catch (Throwable e) {
            // Out of memory: fall back to the base view; the activity is finished in onActivityCreated
            AnGeo25D.LogD("CheckQuit", "onCreateView: " + "OutOfMemoryError");
            mIsOom = true;
            view = super.onCreateView(inflater, container, savedInstanceState);
            return view;
        }

        // Registered only after a successful inflate, because newWakeLock below reads it.
        sCurrFragment = this;
        UtilTools.setPluginLogMgr(m_oFM.GetLogger());

        IMap25DPluginSetMgr oMap25DSetter = m_oFM.GetSetter();

        if (oMap25DSetter != null) {
            if (oMap25DSetter.isScreenOn()) {
                newWakeLock();
            }
        }

        mAnGeo25DSurface = (AnGeo25DSurface) view.findViewById(R.id.angeo_street_view);
        mAnGeo25DSurface.setMode(mLaunchFlag);

        mStreetViewControls = (RelativeLayout) view.findViewById(R.id.f2640_streetview_controls);

        // Must follow the controls lookup above, since it makes those controls visible.
        setControlVisiblity(mLaunchFlag);

        setOnClickListener(view);

        return view;
    }

    private void newWakeLock() {
        sCurrFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setOnClickListener(View view) {
        F2640_Listener oListener = new F2640_Listener(m_oFM, this);

        oListener.SetOnClickListener(view);
    }

    private String mPoiID;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity act = getActivity();
        // After a failed inflate, the activity is finished instead of a controller being built.
        if (mIsOom) {
            if (act != null) {
                AnGeo25D.LogD("CheckQuit", "onActivityCreated: " + "finish the act.");
                act.finish();
            } else {
                AnGeo25D.LogD("CheckQuit", "onActivityCreated: " + "act == null.");
            }
        } else {
            // processIntent ignores a null intent, which leaves mPanoramaID null so that the
            // fallback below applies.
            Intent i = act.getIntent();

            processIntent(i);

            // Example: an intent with neither streetview_data nor panoramaID leaves mPanoramaID
            // null, so POI_PKU is shown as a panorama with heading 0.
            if (mPanoramaID == null) {
                mViewType = FLAG_PANORAMA;
                mPanoramaID = POI_PKU;
            }

            // The controller receives the resolved ID and the POI ID, which stays null unless the
            // intent or the JSON supplied one.
            mPanoramaController = new PanoramaController2(this, mPanoramaID, mPoiID);

            // Only the panorama launch flag switches the surface here; any other flag skips the
            // switch.
            if (mLaunchFlag == FLAG_PANORAMA) {
                if (null != mAnGeo25DSurface) {
                    AnGeo25D.LogD("F2640", "switchToPanorama: " + mPanoramaID + ", heading: " + mHeading);
                    mAnGeo25DSurface.switchToPanorama(mPanoramaID, mHeading);
                }
            }

            mAnGeo25DSurface.setPanoramaOnTouchListener(mPanoramaController.getOnTouchListener());

            Configuration config = act.getResources().getConfiguration();

            mPanoramaController.checkOrientation(config);

            // Records the display rotation, one of the Surface.ROTATION_ constants, for
            // getCurOrientationAngle.
            mCurOrientationAngle = act.getWindowManager().getDefaultDisplay().getRotation();
        }
    }

    public Configuration getConfiguration() {
        Activity act = getActivity();
        if (act != null) {
            return act.getResources().getConfiguration();
        }
        return null;
    }

    private void processIntent(Intent intent) {
        if (intent != null) {
            String jsonStr = intent.getStringExtra("streetview_data");
            AnGeo25D.LogD("F2640", "Input JSON: " + jsonStr);
            // A null or empty JSON extra means the caller passed plain IDs; mViewType then becomes
            // -1 whatever its earlier value.
            if (TextUtils.isEmpty(jsonStr)) {
                mPanoramaID = intent.getStringExtra("panoramaID");
                mPoiID = intent.getStringExtra("poiID");
                AnGeo25D.LogE("map.dev", "传过来的poiid is :" + mPoiID + "  mPanoramaID is" + mPanoramaID);
                AnGeo25D.LogD("F2640", "Input panoramaID: " + mPanoramaID);
                mViewType = -1;
            } else {
                initJsonStrData(jsonStr);
            }
        }
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public RelativeLayout getUIControls(){
       return mStreetViewControls;
    }

    public void initJsonStrData(String jsonStr) {
        JSONObject jsonroot;
        String result = null;

        // Null or empty input returns at once and leaves every field unchanged.
        if (null != jsonStr) {
            if (jsonStr.length() == 0) {
                return;
            }
        } else {
            return;
        }

        // Input wrapped in braces is parsed as JSON; anything else is taken as a bare panorama ID,
        // so "ls/852/16407" becomes mPanoramaID while mViewType and mPoiID keep their values.
        if (jsonStr.charAt(0) == '{' && jsonStr.charAt(jsonStr.length() - 1) == '}') {
            //json string

            try {
                jsonroot = new JSONObject(jsonStr);

                if (jsonroot.has("result")) {
                    result = jsonroot.getString("result");
                }

                // A "nodata" result stops parsing before any field is touched.
                if ("nodata".equals(result)) {
                    return;
                }

                // Keys are tried in the order PanoInfo, StreetInfo, type, and only the first one
                // present is read. Example: TEST_JSON_PANO sets mViewType to FLAG_PANORAMA,
                // mPanoramaID to "ls/1105/22567", mHeading to 180.4 and mPoiID to "B000A761D9".
                if (jsonroot.has("PanoInfo")) {
                    mViewType = FLAG_PANORAMA;

                    JSONObject panoObj = jsonroot.getJSONObject("PanoInfo");

                    if (panoObj.has("panoid")) {
                        mPanoramaID = panoObj.getString("panoid");
                    }

                    if (panoObj.has("heading")) {
                        mHeading = (float) panoObj.getDouble("heading");
                    }

                    if (panoObj.has("poiid")) {
                        mPoiID = panoObj.getString("poiid");
                    }
                } else if (jsonroot.has("StreetInfo")) {
                    // StreetInfo marks a street view (type 0) and does not set mPoiID.
                    mViewType = 0;

                    JSONObject panoObj = jsonroot.getJSONObject("StreetInfo");

                    if (panoObj.has("panoid")) {
                        mPanoramaID = panoObj.getString("panoid");
                    }

                    if (panoObj.has("heading")) {
                        mHeading = (float) panoObj.getDouble("heading");
                    }
                } else if (jsonroot.has("type")) {
                    // Unlike the branches above, these keys are required. getString throws if one
                    // is missing, and the catch below keeps whatever was assigned before the
                    // throw, for example mViewType and mPanoramaID without mPoiID.
                    mViewType = FLAG_PANORAMA;
                    mPanoramaID = jsonroot.getString("panoid");
                    mPoiID = jsonroot.getString("poiid");
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; fields left unset then fall back in
                // onActivityCreated.
                e.printStackTrace();
            }

            return;
        } else {
            mPanoramaID = jsonStr;
        }
    }

    private int mCurOrientationAngle;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Activity act = getActivity();

        // Refreshes the stored rotation so that the value is current before the controller is
        // notified.
        mCurOrientationAngle = act.getWindowManager().getDefaultDisplay().getRotation();

        AnGeo25D.LogD("CheckRot", "onConfigurationChanged: " + mCurOrientationAngle);

        mPanoramaController.onConfigurationOutChanged(newConfig);
    }

    public int getCurOrientationAngle() {
        return mCurOrientationAngle;
    }

    @Override
    public void onClick(View v) {

    }


    public void onBack() {
        // Set before navigating so that onPause also pauses the surface.
        mIsBack = true;
        m_oFM.SetByID(FragmentManagerMap25D.F_2690_FUNC_LIST, BaseFragmentManager.FMActionTye.FM_ACT_TYPE_RETURN_BYFID);
    }

    public void popBackEagleEye() {
    }

    public void setBack(boolean isBack) {
        mIsBack = isBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsBack) {
            mIsBack = false;
            mAnGeo25DSurface.onResume();
        }

        // mPaused is not cleared here, so every resume after the first pause sets
        // mNeedRestorePanoState.
        if (mPaused) {
            mNeedRestorePanoState = true;
        }
    }

    @Override
    public void onPause() {
        mPaused = true;
        // After an OOM there is no controller.
        if (mPanoramaController != null) {
            // Sensor input is turned off before the controller is paused.
            mPanoramaController.setSensorManagerEnabled(false);
            mPanoramaController.pause();
        }
        if (mIsBack) {
            mAnGeo25DSurface.onPause();
        }
        super.onPause();
    }

    private void setControlVisiblity(int flag) {
        // Makes the controls visible whatever flag is passed.
        mStreetViewControls.setVisibility(View.VISIBLE);
    }

    public boolean is25DMapView() {
        return mIs25DMap;
    }

    public void scale25D(float value) {
        // Forwards only while a surface exists; mIs25DMap is never reassigned here, so that is the
        // only effective condition.
        if (null != mAnGeo25DSurface) {
            if (mIs25DMap) {
                mAnGeo25DSurface.scale25D(value);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mPanoramaController != null) {
            mPanoramaController.destroy();
        }
        // Cleared only if no newer instance has replaced it.
        if (sCurrFragment == this) {
            sCurrFragment = null;
        }
        super.onDestroyView();
    }

    private void showToast(final String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void onBackPressed() {
        FragmentActivity act = getActivity();
        // Stops the controller before the activity handles back; this step is skipped after a
        // failed inflate.
        if (mPanoramaController != null) {
            mPanoramaController.quit();
        }
        // A detached fragment does nothing further.
        if (act != null) {
            act.onBackPressed();
        }
    }
}
