/*
 * Bridges commands from the page's script to native handlers and sends answers back into the page.
 * send parses a JSON command, picks the callback name (a non-empty second argument, else the
 * registered default) and packs it with _action into a ResParam. It then dispatches on "action".
 * Handlers that answer build a JSON object and pass it to callJs, which runs "callback(data)" in
 * the web view. aosRequest signs the request parameters, sends them over HTTP on a new thread and
 * hands the outcome to AosJsHandler, which shows a toast. The instance keeps defaultCallback,
 * mPoiDetailHelper and the throttle time across calls.
 */
package com.autonavi.angeo25d.api.jsweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.autonavi.minimap.net.Sign;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class JavaScriptMethods {

    /**
     * Minimum gap in milliseconds between two accepted showOnMap commands, checked by
     * validateTime.
     */
    private final static long INTERVAL_TIME=500;
    /**
     * Callback used when send gets no usable second argument; it stays null until registerCallback
     * sets it.
     */
    private  String defaultCallback = null;
    private Fragment mFragment = null;
    private PoiDetailHelper mPoiDetailHelper;
    private CustomWebView mExWebView = null;
    /**
     * Time of the last accepted command; starting at 0 lets the first call through.
     */
    private long	lastTime		= 0;
    private long	curTime			= 0;
    /**
     * The web view receives every callJs script and is the view hidden by goMap and openThreeDMap.
     */
    public JavaScriptMethods(Fragment fragment ,CustomWebView exWebView)
    {
        this.mFragment = fragment;
        this.mExWebView = exWebView;
    }

    public void setPoiDetailHelper(PoiDetailHelper helper)
    {
        mPoiDetailHelper = helper;
    }

    /**
     * H5调用Native
     * @param strs 第一个为json参数，第二个为可选的回调方法名
     */
    public void send(String[] strs)
    {
        // The default is taken first so that a missing or empty second argument still leaves a
        // callback.
        String callback = defaultCallback;
        if (strs.length < 1)
            return;
        // Only an array of exactly two entries can override the callback; with any other length
        // the default stays.
        if (strs.length == 2) {
            String str = strs[1];
            if (str != null && !str.isEmpty())
                callback = str;
        }
        String json = strs[0];

        try
        {
            JSONObject obj = new JSONObject(json);
            String action = getJsonString(obj, "action");
            String _action = getJsonString(obj, "_action");
            // With no "_action" key the reply reuses the command name, e.g.
            // {"action":"getFavoriteMark"} replies with _action "getFavoriteMark".
            if (_action.equals("")) {
                _action = action;
            }
            ResParam resParam  = new ResParam();
            resParam.callback = callback;
            resParam._action  = _action;

            // An empty or unknown action falls through every branch and no reply is sent.
            if (!action.equals(""))
            {

                if (action.equals("registerCallback"))
                {
                    registerCallback(strs[1]);
                }
                else if (action.equals("setFavoriteMark")) {
                    setFavoriteMark(obj, resParam);
                } else if (action.equals("getFavoriteMark")) {
                    getFavoriteMark(obj, resParam);
                } else if (action.equals("getExtraUrl")) {
                    getExtraUrl(obj, resParam);
                } else if (action.equals("getPoiInfo")) {
                    getPoiInfo(obj, resParam);
                } else if (action.equals("openThreeDMap")) {
                    openThreeDMap(obj, resParam);
                } else if (action.equals("showOnMap")) {
                    // Repeated showOnMap commands less than INTERVAL_TIME apart are dropped
                    // without a reply.
                    if(validateTime()){
                        goMap(obj, resParam);
                    }
                } else if (action.equals("getHttpString")) {
                    getHttpString(obj, resParam);
                }else if (action.equals("aosrequest")) {
                    aosRequest(obj, resParam , null);
                }

            }
        } catch (JSONException e) {
            // Malformed JSON ends the command here, so the page gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 处理aos请求结果的Handler
     */
    @SuppressLint("HandlerLeak")
    public class AosJsHandler extends  Handler{

        /**
         * Codes for the three outcomes of an aosRequest thread; each request creates its own
         * handler instance.
         */
        public final int MSG_OK = 1;
        public final int MSG_FAIL = 2;
        public final int MSG_ERROR = 3;

        /**
         * Runs on the looper the handler was bound to, so the toast and the history step happen on
         * that thread and not on the network thread.
         */
        @Override
        public void handleMessage(Message msg) {
            String msgStr = "";
            if(msg.obj != null)
                msgStr = msg.obj.toString();
            // msg.obj carries the success or fail text from the request's "alert" object, shown as
            // "" when absent.
            switch(msg.what){
                case MSG_OK:{
                    Toast.makeText(mExWebView.getContext(), msgStr, Toast.LENGTH_LONG).show();
                    // arg1 is the "goback" count: 2 calls goBackOrForward(-2), two pages back,
                    // while 0 leaves the page.
                    if(msg.arg1 > 0){
                        mExWebView.goBackOrForward(-msg.arg1);
                    }
                }
                break;
                case MSG_FAIL:{
                    Toast.makeText(mExWebView.getContext(), msgStr, Toast.LENGTH_LONG).show();
                }
                break;
                case MSG_ERROR:{
                    Toast.makeText(mExWebView.getContext(), msgStr, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * 前端请求aos后台通用接口
     */
    public void aosRequest(final JSONObject obj, final ResParam resParam  , final Object data){
        // Any exception while building the request is only printed, and no message reaches the
        // handler.
        try{
            String urlPrefix = obj.optString("urlPrefix");
            // Without a urlPrefix nothing is sent and no toast appears.
            if(urlPrefix == null || "".equals(urlPrefix))
                return ;
            // A "?" is appended when absent so the encoded query can be concatenated directly
            // after the prefix.
            if(urlPrefix.contains("?")){

            }else{
                urlPrefix += "?";
            }
            // Any method other than "POST", including an empty one, is sent with the query in the
            // URL.
            final String method = obj.optString("method").toUpperCase();
            final int goback = obj.optInt("goback");
            JSONObject alert = obj.optJSONObject("alert");
            String alertSuccess = null;
            String alertFail = null;
            if(alert != null){
                alertSuccess = alert.optString("success");
                alertFail = alert.optString("fail");
            }
            // Each array item is an object of name/value pairs; every key except "sign" becomes a
            // request parameter.
            JSONArray arrays = obj.optJSONArray("params");
            ArrayList<String> signList = new ArrayList<String>();
            ArrayList<NameValuePair> paramsPair = new ArrayList<NameValuePair>();
            if(arrays != null && arrays.length() > 0){
                int len = arrays.length();
                for(int i = 0 ; i < len ; i++){
                    JSONObject item = arrays.optJSONObject(i);
                    if(item != null){
                        // optInt gives 0 when "sign" is absent; a value of 1 marks every value of
                        // that item for signing.
                        int sign = item.optInt("sign");
                        Iterator<String> keys = item.keys();
                        while(keys.hasNext()) {
                            String key = keys.next();
                            if("sign".equals(key))
                                continue;
                            String value = item.optString(key);
                            NameValuePair valuePirar = new BasicNameValuePair(key, value);
                            if(sign == 1){
                                signList.add(value);
                            }
                            paramsPair.add(valuePirar);
                        }
                    }
                }
            }
            // The "sign" parameter is always added last, from Sign.getSign over the marked values
            // joined with no separator; e.g. [{"a":"1","sign":1},{"b":"2"}] yields a=1, b=2 and a
            // sign over "1".
            paramsPair.add(new BasicNameValuePair("sign", Sign.getSign(TextUtils.join("", signList))));
            final String url = urlPrefix, query = URLEncodedUtils.format(paramsPair, "UTF-8");
            final String success = alertSuccess, fail = alertFail;
            // The no-argument Handler binds to the looper of the thread calling aosRequest, which
            // is where handleMessage later runs.
            final AosJsHandler handler = new AosJsHandler();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // POST sends the query as the request body; otherwise it is appended to
                        // the prefix.
                        HttpURLConnection conn = (HttpURLConnection) new URL("POST".equals(method) ? url : url + query).openConnection();
                        if ("POST".equals(method)) {
                            conn.setDoOutput(true);
                            conn.getOutputStream().write(query.getBytes("UTF-8"));
                        }
                        // The "\\A" delimiter makes the Scanner return the whole response body as
                        // one token; only a JSON "code" of 1 counts as success.
                        boolean ok = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next()).optInt("code") == 1;
                        // goback travels in arg1, so only a successful reply can move the web view
                        // in history.
                        handler.obtainMessage(ok ? handler.MSG_OK : handler.MSG_FAIL, goback, 0, ok ? success : fail).sendToTarget();
                    } catch (Exception e) {
                        // A network or parse failure posts the fail text with arg1 left 0, so the
                        // page never moves.
                        handler.obtainMessage(handler.MSG_ERROR, fail).sendToTarget();
                    }
                }
            }.start();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 请求Httpstring
     * @param obj 前端传递的参数
     * @param resParam 回调所需参数
     */
    private void getHttpString(JSONObject obj, ResParam resParam) {
        String url = getJsonString(obj, "url");

        if(url.equals("")){
            return;
        }
    }

    /**
     * 在地图上显示POI
     * @param poiObj 前端传递的参数
     * @param resParam 回调所需参数
     */
    private void goMap(JSONObject poiObj, ResParam resParam) {
        // Nothing happens, and the web view stays visible, until setPoiDetailHelper has supplied a
        // helper.
        if(mPoiDetailHelper != null)
        {
            JSONObject joPoi = poiObj.optJSONObject("poiInfo");
            POI poi = new POI();
            // The "poiInfo" object is passed to POI as a string and parsed again there.
            poi.setPoiFromJson(joPoi.toString());
            // 隐藏网页视图
            mExWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示当前加载数据的Dlg
     * @param context
     * @param msg 信息
     * @param mask 类型
     */
    public void showProgressDlg(Context context, String msg, int mask )
    {

    }

    /**
     * 注册默认的js回调方法
     * @param param
     */
    public void registerCallback(String param)
    {
        // The new name applies to every later send call that does not supply its own callback.
        defaultCallback = param;
    }

    /**
     * 设置收藏
     * @param obj
     * @param resParam
     */
    public void setFavoriteMark(JSONObject obj, ResParam resParam )
    {

    }

    /**
     * 获得收藏
     * @param obj
     * @param resParam
     */
    public void getFavoriteMark(JSONObject obj, ResParam resParam )
    {
        try
        {
            // With no helper the reply reports status false.
            boolean isSave = false;
            if(mPoiDetailHelper != null)
                isSave = mPoiDetailHelper.isSave();
            JSONObject json = new JSONObject();
            json.put("_action", resParam._action);
            json.put("status", isSave);

            callJs(resParam.callback, json.toString());

        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获得额外的数据
     * @param obj
     * @param resParam
     */
    private void getExtraUrl(JSONObject obj, ResParam resParam)
    {
        // The reply carries only _action, with no other data.
        JSONObject json = new JSONObject();
        try
        {
            json.put("_action", resParam._action);
            callJs(resParam.callback, json.toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 展示三维模型
     * @param obj
     * @param resParam
     */
    public void openThreeDMap(JSONObject obj, ResParam resParam)
    {
        An25DDetailHelper detailHelper = new An25DDetailHelper();
        String mapParams = null;
        // A JSONException from any lookup below also skips hiding the web view.
        try {
            // The camera settings are double-encoded: "params" holds an object whose own "params"
            // is a JSON string, e.g. {"params":{"params":"{\"lon\":116.3,\"level\":17}"}}.
            if (obj.has("params")) {
                JSONObject json = obj.getJSONObject("params");
                if (json.has("params")) {
                    mapParams = json.getString("params");
                }
                JSONObject mapParamsObj = new JSONObject(mapParams);
                // Each setting is optional; a missing key leaves the helper's value unchanged.
                if (mapParamsObj.has("layer")) {
                    detailHelper.setLayer(mapParamsObj.getString("layer"));
                }
                if (mapParamsObj.has("lon")) {
                    detailHelper.setLon(mapParamsObj.getDouble("lon"));
                }
                if (mapParamsObj.has("level")) {
                    detailHelper.setLevel(mapParamsObj.getInt("level"));
                }
                if (mapParamsObj.has("pitch")) {
                    detailHelper.setPitch(mapParamsObj.getInt("pitch"));
                }
                if (mapParamsObj.has("heading")) {
                    // The heading is read as a double and narrowed to float; level and pitch are
                    // read as ints.
                    detailHelper.setHeading((float) mapParamsObj.getDouble("heading"));
                }
                if (mapParamsObj.has("lat")) {
                    detailHelper.setLat(mapParamsObj.getDouble("lat"));
                }
                if (mapParamsObj.has("cityname")) {
                    detailHelper.setCityname(mapParamsObj.getString("cityname"));
                }

            }
            // 隐藏网页视图
            mExWebView.setVisibility(View.INVISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得POI信息
     * @param obj
     * @param resParam
     */
    public void getPoiInfo(JSONObject obj, ResParam resParam)
    {
        // With no helper or no current POI the method returns and no callback is sent.
        if(mPoiDetailHelper == null)
        {
            return;
        }
        POI retPoi = mPoiDetailHelper.getPoi();
        if(retPoi == null)
        {
            return;
        }

        String poiinfo = mPoiDetailHelper.getPoi().getPoiToJson();
        String favInfo = mPoiDetailHelper.getPoi().getPoiSaveInfo();
        JSONObject json = new JSONObject();
        try
        {
            JSONObject poiObj = new JSONObject(poiinfo);
            JSONObject favObj = new JSONObject(favInfo);
            // The first match sets _action: a GPS point gives setMyLocation, a map click gives
            // setMapPoint, and a non-empty id gives setPoiInfo. After that, srcType "nativepoi"
            // gives setPoiInfo and anything else gives setMapPoint.
            if(mPoiDetailHelper.isGPSPoint())
            {
                json.put("_action", "setMyLocation");
            }
            else if (mPoiDetailHelper.isGeoCode())
            {
                json.put("_action", "setMapPoint");
            }
            else if (!TextUtils.isEmpty(mPoiDetailHelper.getPoi().getId() ) && mPoiDetailHelper.getPoi().getId().length() > 0)
            {
                json.put("_action", "setPoiInfo");
            }
            else
            {
                String profile = mPoiDetailHelper.getPoi().getSrcType();
                if (!TextUtils.isEmpty(profile) &&POI.SRC_TYPE_NATIVEPOI.equals(profile))
                {
                    json.put("_action", "setPoiInfo");
                }
                else
                {
                    json.put("_action", "setMapPoint");
                }
            }
            // poiInfo is the JSON from POI.getPoiToJson, so its lon/lat are recomputed from the
            // stored pixel point.
            json.put("poiInfo", poiObj);

            callJs(resParam.callback, json.toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤过于频繁的回调事件
     * @return
     */

    public boolean validateTime()
    {
        // With lastTime 1000, a call at 1300 returns false and leaves lastTime at 1000; a call at
        // 1500 passes and moves lastTime to 1500.
        curTime = System.currentTimeMillis();
        if ((curTime - lastTime) < INTERVAL_TIME) {
            return false;
        }
        lastTime = curTime;
        return true;
    }

    /**
     * 调用js方法
     * @param callback
     * @param data
     */
    public void callJs(final String callback, final String data)
    {
        // Does nothing without a web view.
        if (mExWebView != null)
        {
            // data is inserted unquoted, so it must be a valid script expression such as a JSON
            // object literal.
            mExWebView.loadJs("javascript:"+callback+"("+data+")");
        }
    }

    /**
     * 获得Json返回
     * @param obj
     * @param key
     * @return
     */
    public String getJsonString(JSONObject obj, String key)
    {
        // A missing key or any lookup failure yields "", which callers use to mean absent.
        String ret = "";
        try
        {
            if (obj.has(key))
            {
                ret = obj.getString(key);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Carries the reply callback name and _action from send to the handlers that answer the page.
     */
    public class ResParam {
        public String callback = null;
        public String _action = null;
    }
}
