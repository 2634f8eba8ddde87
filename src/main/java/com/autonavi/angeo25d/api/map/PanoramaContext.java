/*
 * Bridges the panorama engine to a UI listener: callbacks registered with PanoramaApi in init
 * never call the listener directly but post message codes to mHandler, whose handleMessage
 * forwards each code to the matching listener method. Commands such as switching panoramas or
 * rotating the camera go straight to Exportjni, while changePanoID, initStoreData and
 * initMarketData record the target panorama id, the camera-angle flag and the indoor flag on this
 * object. A listener can be set at any time, but messages handled while it is null are dropped
 * rather than queued.
 */
package com.autonavi.angeo25d.api.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.plugin.panorama.api.BullidViewPoint;
import com.amap.plugin.panorama.api.CameraRotation;
import com.amap.plugin.panorama.api.PanoramaApi;
import com.amap.plugin.panorama.api.PanoramaPOI;
import com.amap.plugin.panorama.api.ViewPoint;
import com.autonavi.angeo25d.api.jni.Exportjni;

public class PanoramaContext {
    /**
     * Listener methods run on the thread whose looper mHandler was created on, never inside the
     * engine callback itself.
     */
    public interface OnSurfaceChangedListener {
        void onPanoramaLoadStart();

        void onPanoramaLoadEnd(PanoramaPOI poi);

        void onPanoramaLoadFailed();

        void onPanoramaCameraChanged(float rotation);

        void onPanoramaClickShow();

        void onPanoramaClickHide();

        void onPanoramaLocationChange(int nType);

        void onPanoramaOnGateClick(double dLongitude, double dLatitude,
                                   double dHeading, String strFloorid, String strBuildingid,
                                   String strStoreid, String strPoiid);

        void onPanoramaClickHotInfo();
    }

    /**
     * Message codes are compared in handleMessage's switch, so each value must stay distinct; a
     * code with no case there falls into default and is ignored.
     */
    private final int MSG_ONSURFACECHANGED_START = 1;
    private final int MSG_ONSURFACECHANGED_DONE = 2;
    private final int MSG_ONLOAD_FAILED = 3;
    private final int MSG_ONCAMERA_CHANGED = 4;
    private final int MSG_ONCLICK_SHOW = 5;
    private final int MSG_ONCLICK_HIDDEN = 6;
    private final int MSG_ONCLICK_DOUBLE = 7;
    private final int MSG_ONCLICK_HOTINFO = 10;
    private final int MSG_ONGATE_CLICK = 8;
    private final int MSG_ONCHANGE_DATA = 9;

    private static final String CONFIG_FILE = "config.json";


    private AnGeo25DSurface mGLView;
    private OnSurfaceChangedListener mOnSurfaceChangedListener;

    /**
     * Written by changePanoID, initStoreData and initMarketData, and passed to the native switch
     * in changePanoID.
     */
    private String mPanoramaID; //perpare loadscene panoramaid
    private String mPoiName;
    private boolean mHasChangePanoid = false;
    /**
     * Set from the caller's flag in changePanoID, initStoreData and initMarketData.
     */
    private boolean mIsNeedSetVCameraAngle = false;

    private Context mContext;
    private boolean mIsIndoor = false;
    private BullidViewPoint mBullid = new BullidViewPoint();

    /**
     * The mHandler field initializer has already run by the time this body calls init, so the
     * callback registered there always has a handler to post to.
     */
    public PanoramaContext(AnGeo25DSurface glView) {
        mGLView = glView;
        init(glView.getContext());
    }

    public boolean isIndoor() {
        return mIsIndoor;
    }

    public void setIndoor(boolean isIndoor) {
        this.mIsIndoor = isIndoor;
    }

    /**
     * Queries the native side on every call, so the result reflects the current viewpoint; it is
     * null when the native side returns no viewpoint.
     */
    public PanoramaPOI getCurPoi() {
        return changeViewPoint2POI(Exportjni.panoramaGetViewPoint());
    }

    /**
     * Coordinates prefer the road position, then the scene position, and each pair is used only if
     * both values are positive; for example road_lat 0 with lat 39.9 and lon 116.4 gives the scene
     * pair, and if neither pair qualifies the POI keeps its default coordinates.
     */
    private PanoramaPOI changeViewPoint2POI(ViewPoint viewPoint) {
        PanoramaPOI retPoi = null;
        if (null != viewPoint) {
            retPoi = new PanoramaPOI();
            if (viewPoint.getRoad_lat() > 0 && viewPoint.getRoad_lon() > 0) {
                retPoi.setLat(viewPoint.getRoad_lat());
                retPoi.setLon(viewPoint.getRoad_lon());
            } else if (viewPoint.getLat() > 0 && viewPoint.getLon() > 0) {
                retPoi.setLat(viewPoint.getLat());
                retPoi.setLon(viewPoint.getLon());
            }
            retPoi.setId(viewPoint.getId());
            retPoi.setPoiID(viewPoint.getPoiId());

            // The name falls back in order from scene name to road name to mPoiName, each step
            // only when the name is still empty.
            if (!TextUtils.isEmpty(viewPoint.getScenename())) {
                retPoi.setName(viewPoint.getScenename());
            }

            if (!TextUtils.isEmpty(viewPoint.getRoadname())) {
                //停靠在道路上取得的PoiName;道路名称
                retPoi.setRoadname(viewPoint.getRoadname());
                if (TextUtils.isEmpty(retPoi.getName()))
                    retPoi.setName(viewPoint.getRoadname());
            }
            if (!TextUtils.isEmpty(viewPoint.getViewSpotName())) {
                retPoi.setViewSpotName(viewPoint.getViewSpotName());
                if (TextUtils.isEmpty(retPoi.getViewSpotName()))
                    retPoi.setViewSpotName(viewPoint.getViewSpotName());
            }
            if (TextUtils.isEmpty(retPoi.getName())) {
                retPoi.setName(mPoiName);
            }
            retPoi.setExitPanoId(viewPoint.getExitPanoId());
            // Exit heading is fixed at 0 regardless of the viewpoint.
            retPoi.setExitHeading(0);
            retPoi.setViewSpotList(viewPoint.getViewSpotList());
        }
        return retPoi;
    }

    public void setOnSurfaceChangedListener(OnSurfaceChangedListener listener) {
        mOnSurfaceChangedListener = listener;
    }

    /**
     * The context and first-load flag are handed to PanoramaApi before the callback is registered.
     */
    private void init(Context context) {
        mContext = context;
        PanoramaApi.setContext(mContext); //初始化
        PanoramaApi.setfirstload(true);

        // Each callback only posts a message, so listener code and the native query in getCurPoi
        // run on the handler's thread rather than in the callback.
        PanoramaApi.setCallBack(new PanoramaApi.PanoramaApiCallBack() {
            @Override
            public void onLoadEnd(ViewPoint viewPoint) {
                mHandler.sendEmptyMessage(MSG_ONSURFACECHANGED_DONE);

            }

            @Override
            public void onLoadStart() {
                mHandler.sendEmptyMessage(MSG_ONSURFACECHANGED_START);
            }

            @Override
            public void onLoadFailed() {
                mHandler.sendEmptyMessage(MSG_ONLOAD_FAILED);
            }

            @Override
            public void onCameraChanged(float rotation) {
                // The float is boxed into a Float in obj; handleMessage unboxes it with a cast, so
                // the two sides must agree on the type.
                Message msg = new Message();
                msg.obj = rotation;
                msg.what = MSG_ONCAMERA_CHANGED;

                mHandler.sendMessage(msg);
            }

            @Override
            public void OnGateClick(double dLongitude, double dLatitude,
                                    double dHeading, String strFloorid, String strBuildingid,
                                    String strStoreid, String strPoiid) {
            }

            @Override
            public void onGLViewClick(int clickType, String strHotId) {
                // Checks are ordered: clickType 0 always means show, any non-null hot id wins
                // next, and only then is type 2 checked; for example clickType 2 with hot id "a"
                // posts the hot-info code, not the double-click code.
                if (clickType == 0) {
                    mHandler.sendEmptyMessage(MSG_ONCLICK_SHOW);
                } else if (strHotId != null) {
                    mHandler.sendEmptyMessage(MSG_ONCLICK_HOTINFO);
                } else if (clickType == 2) {
                    mHandler.sendEmptyMessage(MSG_ONCLICK_DOUBLE);
                }
            }


            @Override
            public void onLocationChange(int nType) {
                Message msg = new Message();
                // Boxed as an Integer, matching the int cast in the MSG_ONCHANGE_DATA case.
                msg.obj = nType;
                msg.what = MSG_ONCHANGE_DATA;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Handler:跟UI线程交互
     */
    private Handler mHandler = new Handler() {
        // The anonymous Handler is built with the no-argument constructor during field
        // initialization, so it binds to the looper of the thread that constructs this
        // PanoramaContext.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case tests the listener first, so messages that arrive before
            // setOnSurfaceChangedListener are lost.
            switch (msg.what) {
                case MSG_ONSURFACECHANGED_START:
                    if (null != mOnSurfaceChangedListener) {
                        mOnSurfaceChangedListener.onPanoramaLoadStart();
                    }
                    break;
                case MSG_ONSURFACECHANGED_DONE:
                    if (null != mOnSurfaceChangedListener) {
                        // The POI is built when this message is handled, not when loading ended,
                        // so it reflects the viewpoint at dispatch time.
                        mOnSurfaceChangedListener.onPanoramaLoadEnd(getCurPoi());
                    }
                    break;
                case MSG_ONLOAD_FAILED:
                    if (null != mOnSurfaceChangedListener) {
                        mOnSurfaceChangedListener.onPanoramaLoadFailed();
                    }
                    break;
                case MSG_ONCAMERA_CHANGED:
                    if (null != mOnSurfaceChangedListener) {
                        float rotation = (float) msg.obj;
                        mOnSurfaceChangedListener.onPanoramaCameraChanged(rotation);
                    }
                    break;
                case MSG_ONCLICK_SHOW:
                    if (null != mOnSurfaceChangedListener) {
                        mOnSurfaceChangedListener.onPanoramaClickShow();
                    }
                    break;

                case MSG_ONCLICK_HIDDEN:
                    if (null != mOnSurfaceChangedListener) {
                        mOnSurfaceChangedListener.onPanoramaClickHide();
                    }
                    break;

                case MSG_ONCHANGE_DATA:
                    if (null != mOnSurfaceChangedListener) {
                        int nType = (int) msg.obj;
                        mOnSurfaceChangedListener.onPanoramaLocationChange(nType);
                    }
                    break;


                case MSG_ONCLICK_HOTINFO:
                    if (null != mOnSurfaceChangedListener)
                        mOnSurfaceChangedListener.onPanoramaClickHotInfo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The current yaw is read back and passed to the switch, so the new panorama opens facing the
     * same direction; visitMode is 0 in both branches and only switchMode differs, 3 when
     * isPanoramaView is true and 2 otherwise.
     */
    public void changePanoID(String panoId, boolean needSetCameraAngle,
                             boolean isPanoramaView) {
        this.mPanoramaID = panoId;
        mHasChangePanoid = true;
        mIsNeedSetVCameraAngle = needSetCameraAngle;
        float angle = Exportjni.panoramaGetCameraRotation().getYaw();
        int visitMode = 0;
        if (isPanoramaView) {
            int switchMode = 3;
            Exportjni.switchPanorama(mPanoramaID, angle, true, visitMode,
                    switchMode);
        } else {
            int switchMode = 2;
            Exportjni.switchPanorama(mPanoramaID, angle, true, visitMode,
                    switchMode);
        }

    }

    public CameraRotation getCameraRotation() {
        return Exportjni.panoramaGetCameraRotation();
    }

    public void SetEnableEncryptURL(boolean isEncrypt) {
        Exportjni.nativeSetEnableEncryptURL(isEncrypt);
    }

    public void setCameraRotation(float rotationX, float rotationY,
                                  float rotationZ, int iAnimationTime) {
        // The rotation is set immediately through the native call with the three given angles.
        Exportjni.panoramaSetCameraRotation(rotationX, rotationY, rotationZ);
    }

    public void onNetWorkChanged(boolean isWifiChanged) {
    }

    /**
     * Only the id, the camera-angle flag and the indoor flag are stored here, and
     * PanoramaApi.firstHeading is taken from youvisit_hx_browsangle_z rather than from heading.
     */
    public void initStoreData(String panoramaID, String bullid, float heading,
                              String nodeid, int floor, float youvisit_hx_browsangle_xy,
                              float direction, float youvisit_hx_browsangle_z, boolean needSetingCameraAngle) {
        mIsNeedSetVCameraAngle = needSetingCameraAngle;

        mPanoramaID = panoramaID;
        PanoramaApi.firstHeading = youvisit_hx_browsangle_z;

        setIndoor(true);
    }

    /**
     * Unlike initStoreData, firstHeading comes directly from heading and the context is marked as
     * not indoor.
     */
    public void initMarketData(String panoramaID, float heading,
                               boolean needSetingCameraAngle) {
        mIsNeedSetVCameraAngle = needSetingCameraAngle;
        mPanoramaID = panoramaID;
        PanoramaApi.firstHeading = heading;
        setIndoor(false);
    }
}
