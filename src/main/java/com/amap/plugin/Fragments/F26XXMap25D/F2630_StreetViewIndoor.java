/*
 * Shows an indoor panorama in an AnGeo25DSurface, driven by an Indoor2dController built from a
 * JSON string. The JSON comes from the hosting activity's intent or, if the intent has none, from
 * a built-in default. onCreateView inflates the layout, registers the instance in sCurrFragment,
 * optionally keeps the screen on and applies the launch flag to the surface. onActivityCreated
 * then builds the controller and wires its touch listener into that surface, so it depends on
 * onCreateView having run. Lifecycle callbacks forward configuration changes, pause and teardown
 * to the controller and surface, and switchToIndoorParticulars navigates to the particulars
 * screen.
 */
package com.amap.plugin.Fragments.F26XXMap25D;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Base.BaseFragmentAMap;
import com.amap.plugin.Base.BaseFragmentManager;
import com.amap.plugin.FragmentManagers.FragmentManagerMap25D;
import com.amap.plugin.Fragments.Listener.F26XXMap25D.F2630_Listener;
import com.autonavi.angeo25d.api.map.AnGeo25DSurface;
import com.autonavi.angeo25d.api.ui.Indoor2dController;
import com.autonavi.angeo25d.api.util.UtilTools;
import com.autonavi.minimap.map25dplugin.IMap25DPluginSetMgr;

@SuppressLint("ValidFragment")
public class F2630_StreetViewIndoor extends BaseFragmentAMap implements View.OnClickListener {
    private final static String TAG = F2630_StreetViewIndoor.class.getSimpleName();
    private AnGeo25DSurface mAnGeo25DSurface;

    /**
     * Default controller input, used when the intent carries no "streetview_data" extra.
     */
    private static final String JSON_CHENGXI = "{\"IndoorPanoInfo\": { \"exitheading\": 0, \"exitpanoid\": \"\", \"floorid\": \"B000A886GR@2\", \"heading\": 341.2729661960775, \"lat\": 30.2997469824, \"lon\": 120.1075608542, \"panoid\": \"IP110108/GD000009/B010048\", \"poiid\": \"B000A886GR\" }, \"result\": \"success\" }";
    private static final String POI_NANJING = "IP110106/GD000007/0010002";
    /**
     * Stored by setOnViewChangedListener; the interface declares no methods, so a listener
     * receives no callbacks from this class.
     */
    private OnStreetViewChangedListener mListener;
    /**
     * Holds the most recently created view's fragment until its view is destroyed; newWakeLock
     * reads it, so it must be set before that call in onCreateView.
     */
    public static F2630_StreetViewIndoor sCurrFragment = null;
    private static Context mContext;
    /**
     * Set in onPause and cleared by the next onResume, which then raises mNeedRestorePanoState.
     */
    private boolean mPaused = false;
    private final int DELAY_START_SENSOR = 500;

    /**
     * Mode passed to AnGeo25DSurface.setMode; it is also the initial value of mLaunchFlag.
     */
    public static final int FLAG_PANORAMA = 0x00000001;

    private Indoor2dController mIndoor2dController;
    /**
     * Messages whose what equals DELAY_START_SENSOR carry a String in obj, which is shown as a
     * short toast; all other codes are ignored before the base handler runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_START_SENSOR:
                    String str = (String)msg.obj;
                    showToast(str);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public static interface OnStreetViewChangedListener {


    }

    public F2630_StreetViewIndoor(int nFID) {
        super(nFID);
    }


    public void setOnViewChangedListener(OnStreetViewChangedListener onViewChangedListener) {
        mListener = onViewChangedListener;
    }

    public AnGeo25DSurface getGLView() {
        return mAnGeo25DSurface;
    }

    /**
     * Read only in onCreateView, so setLaunchFlag must run before the view is created to affect
     * the surface mode.
     */
    private int mLaunchFlag = FLAG_PANORAMA;
    /**
     * Private and never reassigned in this class, so scale25D forwards whenever the surface
     * exists.
     */
    private boolean mIs25DMap = true;
    private boolean mNeedRestorePanoState = false;
    /**
     * When true, onPause and onResume also pause and resume the surface itself; only setBack sets
     * it here, and onResume clears it again.
     */
    private boolean mIsBack = false;

    public void setLaunchFlag(int flag) {
        mLaunchFlag = flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f2630_streetviewindoor_layout, container, false);
        sCurrFragment = this;
        // Hands the fragment manager's logger to the library before any library objects are
        // created in this fragment.
        UtilTools.setPluginLogMgr(m_oFM.GetLogger());

        IMap25DPluginSetMgr oMap25DSetter = m_oFM.GetSetter();

        // The setter may be absent; the screen-on flag is applied only when the setter exists and
        // reports screen-on.
        if (oMap25DSetter != null) {
            if (oMap25DSetter.isScreenOn()) {
                newWakeLock();
            }
        }


        mAnGeo25DSurface = (AnGeo25DSurface)view.findViewById(R.id.indoor2d_map_view);
        // The surface must be found here, before onActivityCreated attaches the controller's touch
        // listener to it.
        mAnGeo25DSurface.setMode(mLaunchFlag);
        setControlVisiblity(mLaunchFlag);

        // Click handling is delegated to F2630_Listener, which receives both the fragment manager
        // and this fragment.
        setOnClickListener(view);

        return view;
    }

    private void newWakeLock() {
        // Adds FLAG_KEEP_SCREEN_ON to the activity window; this class does not clear the flag
        // again.
        sCurrFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setOnClickListener(View view) {
        F2630_Listener oListener = new F2630_Listener(m_oFM, this);

        oListener.SetOnClickListener(view);
    }

    @Override
    protected void ReSet(View oView) {

    }

    @Override
    public void DataSavrer() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity act = getActivity();

        Intent i = act.getIntent();

        String jsonStr = null;

        if (i != null) {
            // A null intent or a missing extra leaves jsonStr null and triggers the fallback
            // below; an empty string is passed through unchanged.
            jsonStr = i.getStringExtra("streetview_data");
        }

        if (jsonStr == null) {
            jsonStr = JSON_CHENGXI;
        }

        // Requires onCreateView to have run, since the next line dereferences mAnGeo25DSurface.
        mIndoor2dController = new Indoor2dController(this, jsonStr);

        mAnGeo25DSurface.setPanoramaOnTouchListener(mIndoor2dController.getOnTouchListener());

        Configuration config = getActivity().getResources().getConfiguration();

        // Aligns the controller with the orientation current at start; later changes arrive
        // through onConfigurationChanged.
        mIndoor2dController.checkOrientation(config);
    }

    @Override
    public void onClick(View v) {

    }

    public void switchToIndoorParticulars() {
        // Pushes the particulars fragment with the jump-add action; F2631's back button returns
        // here by fragment ID.
        m_oFM.SetByID(FragmentManagerMap25D.F_2631_INDOOR_PARTICULARS, BaseFragmentManager.FMActionTye.FM_ACT_TYPE_JUMP_ADD_ADD);
    }

    public void setBack(boolean isBack) {
        mIsBack = isBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The surface is resumed only after a flagged back navigation, and the flag is consumed so
        // later resumes skip this step.
        if (mIsBack) {
            mIsBack = false;
            mAnGeo25DSurface.onResume();
        }

        // Marks that the panorama state saved in onPause is to be restored.
        if (mPaused) {
            mPaused = false;
            mNeedRestorePanoState = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mIndoor2dController.onConfigurationIndoorChanged(newConfig);
    }

    @Override
    public void onPause() {


        mPaused = true;
        mIndoor2dController.savePanoState();

        if (mIndoor2dController != null) {
            mIndoor2dController.pause();
        }
        // Surface pause mirrors onResume and happens only on a flagged back navigation.
        if (mIsBack) {
            mAnGeo25DSurface.onPause();
        }
        super.onPause();
    }

    private void setControlVisiblity(int flag) {
    }

    public boolean is25DMapView() {
        return mIs25DMap;
    }

    public void scale25D(float value) {
        if ( null != mAnGeo25DSurface ) {
            if (mIs25DMap) {
                mAnGeo25DSurface.scale25D(value);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The controller is released before the base class tears down the view.
        if (mIndoor2dController != null) {
            mIndoor2dController.destroy();
        }
        // Cleared only if no newer instance has replaced it, so a later fragment's reference
        // survives this one's teardown.
        if (sCurrFragment == this) {
            sCurrFragment = null;
        }
        super.onDestroyView();
    }

    private void showToast(final String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void onBackPressed() {
        // Delegates to the activity's back handling and does nothing once the fragment is
        // detached.
        FragmentActivity act = getActivity();
        if (act != null) {
            act.onBackPressed();
        }
    }

    public Configuration getConfiguration() {
        // Returns null while the fragment is not attached to an activity.
        Activity act = getActivity();
        if (act != null) {
            return act.getResources().getConfiguration();
        }
        return null;
    }
}
