/*
 * Bridges a native panorama and 2.5D map engine to Android: a static block loads the native
 * library, native methods drive the engine, and static helpers serve it data. The helpers do HTTP
 * POST and GET into caller buffers, decode images into raw pixels, draw label strips as PNG, and
 * parse service-address and position JSON into shared objects. httpfetch, RequestThread and
 * mHandler pass one fetch's result through the static mhttpThreadData. All state is static and
 * shared across calls, so each parse or fetch replaces what the previous one left.
 */
package com.autonavi.angeo25d.api.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Datacenter.IDataManager;
import com.amap.plugin.panorama.api.CameraRotation;
import com.amap.plugin.panorama.api.ViewPoint;
import com.autonavi.angeo25d.api.jni.util.GateInfo;
import com.autonavi.angeo25d.api.jni.util.IndoorMarkInfo;
import com.autonavi.angeo25d.api.jni.util.LinkInfo;
import com.autonavi.angeo25d.api.jni.util.PoiInfo;
import com.autonavi.angeo25d.api.jni.util.ServiceAddress;
import com.autonavi.angeo25d.api.jni.util.TopoInfo;
import com.autonavi.minimap.plugin.util.SoLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exportjni {
	
	/**
	 * Read by getDevDPI, which never reports less than 96, so the default 0 comes back as 96.
	 */
	public static int mDpi = 0;
	/**
	 * Target for callback; set through setmsg, and callback does nothing while it is null.
	 */
	private static TextView tv_msg = null;
	public static void setmsg(TextView tv_msg_){
		tv_msg = tv_msg_;
	}
	public static void callback(String msg){
		if(tv_msg != null)
			tv_msg.setText(msg);
	}
	/**
	 * Posts postContent as a string entity and copies the response body into bufData. Returns the
	 * number of bytes stored, or -1 when the status is not 200 or the request throws. The copy is
	 * capped at min(mBufLen, bufData.length), and any body past that cap is not read.
	 */
	public static int httppost(String httpUrl,String postContent,int postLen,byte[]bufData,int mBufLen){
		// Stays -1 unless a 200 response is read, so every failure path returns -1.
		int count = -1;
		HttpPost httpRequest = new HttpPost( httpUrl );
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpEntity entity = null;
		try
		{
			entity = new StringEntity( postContent );

		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		
		httpRequest.setEntity(entity);
		try 
		{
			//取得HTTP response
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			//若狀態碼為200 ok
			if(httpResponse.getStatusLine().
			getStatusCode() == HttpStatus.SC_OK)
			{
				InputStream inputstream = httpResponse.getEntity().getContent();
				int index = 0;
				int nRet;
				// Example: mBufLen 4096 with a 2048-byte bufData gives limit 2048, so at most 2048
				// bytes are stored.
				int limit = Math.min(mBufLen, bufData.length);
				// Each read fills from index up to limit. The loop ends at end of stream (read
				// returns -1) or once index reaches limit, because a read asking for 0 bytes
				// returns 0.
				while(true){
					nRet = inputstream.read(bufData, index, limit-index);
					if( nRet <= 0)
						break;
					index+= nRet;
				}
				inputstream.close();
				// The bytes actually stored, which is less than the body length when the buffer
				// filled first.
				count = index;
			}
    	} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace(); 
		} 
		catch (IOException e) 
		{
			e.printStackTrace(); 
		} 
		return count;
	}
	/**
	 * One-shot GET worker started by httpfetch. It reports through mHandler with what 1 after
	 * storing the body in mhttpThreadData.data, or with what 9 on any failure.
	 */
	private static class RequestThread extends Thread {
		
		String url;
		public RequestThread(String httpUrl) {
			url=httpUrl;
		}
		public void run()
        {
			// Every pass ends in a return, so each run makes at most one request. A null url only
			// sleeps 30 ms and returns, and it loops again only when that sleep throws.
			while (true) {
				
				if (url == null) {
					try {
						this.sleep(30);
					} catch (Exception e) {
						continue;
					}
					return;
				}

				try {
					HttpGet request = new HttpGet(url);
					HttpParams httpParams = new BasicHttpParams();
					// Both the connect and the socket-read timeout are 8000 ms; a timeout throws
					// and is reported as what 9.
					HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
					HttpConnectionParams.setSoTimeout(httpParams, 8000);
					
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpResponse response = client.execute(request);
					// A non-200 status is a failed request, reported below like an exception.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					// The whole body is read into memory whatever the caller's buffer size;
					// httpfetch compares the size afterwards.
					byte[] data = EntityUtils.toByteArray(response.getEntity());
							
					// The data is stored before the message is sent, so it is in place by the time
					// the handler marks success.
					mhttpThreadData.data = new byte[data.length];
					System.arraycopy(data, 0, mhttpThreadData.data, 0, data.length);
					
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mhttpThreadData.data;
					mHandler.sendMessage(msg);
					
				} catch (java.lang.Exception e) {
					Message msg = new Message();
					msg.what = 9;
					mHandler.sendMessage(msg);
				}
				return ;
			}
        }  
    }
	/**
	 * Created during class loading with the no-argument constructor, so it is bound to the Looper
	 * of the thread that first loads Exportjni. Both results from the worker are handled on that
	 * thread.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// threadid 0 is the success signal that httpfetch polls for; a real thread id is
				// always positive, so 0 cannot occur before this.
				mhttpThreadData.threadid = 0;
				break;
			case 9:
				// Clearing mbRun ends httpfetch's wait, and httpfetch then returns -1.
				mhttpThreadData.mbRun = false;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * State shared by the httpfetch caller, the worker thread and mHandler. The two volatile
	 * fields are the ones read across threads while httpfetch waits.
	 */
	private static class HttpThreadData {
		/**
		 * The worker's id while a fetch is pending, and 0 once the handler has seen a success.
		 */
		volatile long threadid;
		byte[] data;
		RequestThread workthread;
		/**
		 * True while httpfetch waits; cleared by a what 9 message or by stopHttpThread.
		 */
		volatile boolean mbRun;
	}
	private static HttpThreadData mhttpThreadData = new HttpThreadData();
	/**
	 * Ends a waiting httpfetch with -1 by clearing mbRun; the worker's request still runs to
	 * completion.
	 */
	public static void stopHttpThread(){
		if (mhttpThreadData != null) {
			mhttpThreadData.mbRun = false;
		}
	}
	
	/**
	 * Starts a RequestThread and waits until the handler marks success or mbRun is cleared.
	 * Returns the number of bytes copied into bufData, or -1 on failure, stop, missing data or an
	 * oversized response. Only one fetch fits in the single static mhttpThreadData, so a second
	 * call overwrites the first call's state.
	 */
	public static int  httpfetch(String httpUrl,byte[]bufData,int mBufLen){
		RequestThread workthread = new RequestThread(httpUrl);
		long threadid = workthread.getId();
		mhttpThreadData.threadid = threadid;
		mhttpThreadData.workthread = workthread;
		// mbRun is set before the thread starts, so a failure reported by the worker cannot be
		// overwritten back to true.
		mhttpThreadData.mbRun = true;
		workthread.start();
		// Polls the volatile fields in a tight loop with no sleep, until the handler changes one
		// of them.
		while (mhttpThreadData.mbRun) {

			// Success path. Example: with a 3000-byte response and a 4096-byte bufData, 3000 bytes
			// are copied and 3000 is returned.
			if (mhttpThreadData.threadid == 0) {
				if (mhttpThreadData.data == null || mhttpThreadData.data.length > bufData.length) {
					return -1;
				}
				// A response longer than bufData returns -1 above instead of being cut short.
				System.arraycopy(mhttpThreadData.data, 0, bufData, 0, mhttpThreadData.data.length);
				return mhttpThreadData.data.length;
			}
		}
        
		
		return -1;
		
	}
	
	/**
	 * IDataManager.m_oContext and SoLoader.m_strAPKPath are read at that moment, so they must hold
	 * their values before Exportjni is first used.
	 */
	static
	{
		// The native library loads during class loading, so it is present before any native
		// method can be called.
		SoLoader.GetInstance().Load(IDataManager.m_oContext,"angeo25djni",SoLoader.m_strAPKPath);
	}
    /**
     * Decodes image bytes to ARGB_8888 and returns the raw pixels in a new array. out[0] is the
     * byte count, out[1] the width, out[2] the height, and out[3] is 0 when the bitmap has alpha
     * and 1 when it does not. Returns null on OutOfMemoryError or any exception, in which case out
     * may be partly filled.
     */
    public static byte[] decodeAnGeoBitmap(byte[]bufData,int mBufLen,int[]out){
    	
    	byte[]byteArray = null;
    	try
    	{
    		System.currentTimeMillis();
    		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
    		bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; 

    		Bitmap bitmap = BitmapFactory.decodeByteArray(bufData,0,mBufLen,bmpOptions);
    		int nWidth = bitmap.getWidth();
    		int nHeight = bitmap.getHeight();
    		boolean bAlpha = bitmap.hasAlpha();
    	
    		// Sized to the full pixel storage so copyPixelsToBuffer has room for every row.
    		// Example: 400 row bytes by 50 rows gives 20000.
    		out[0] = bitmap.getRowBytes()*nHeight;
    		byteArray = new byte[out[0]];
    		
    		ByteBuffer buf = ByteBuffer.wrap(byteArray);
    		buf.order(ByteOrder.nativeOrder());
    		bitmap.copyPixelsToBuffer(buf);

    		out[1] = nWidth;
    		out[2] = nHeight;
    		// The flag is inverted: 0 means the bitmap has alpha.
    		out[3] = bAlpha?0:1;

    		// Frees the bitmap's pixel memory right after the copy; byteArray keeps its own copy
    		// of the pixels.
    		bitmap.recycle();	
    	}
		catch(OutOfMemoryError  e){
			
		}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	return byteArray;
    }

	
   /** Callbacks used to notify users of the panorama controller. */
	public interface ExportjniCallBack {
		public void onLoadFailed();
	}
    
    private static ExportjniCallBack mCallBack = null;
    public static void setCallBack(ExportjniCallBack callback) {
    	mCallBack = callback;
    }
    
    /**
     * Implemented by the library loaded in the static block; a method it lacks throws
     * UnsatisfiedLinkError when called.
     */
    public native static boolean initialize(String pathDat,String pathintr,int nver);
    public native static void setViewport(int width, int height,int left,int top);
    public native static void render();
    public native static void switchPanorama(String pId,float heading, boolean bAnimation, int nAgent,int nZoom);
    public native static void quitPanorama();
    public native static void panoramaLbtDown(float x, float y);
    public native static void panoramaLbtUp(float x, float y);
    public native static void panoramaMouseMove(float x, float y);
    public native static int panoramaSetLoadingImgLevel(int level);
    public native static int panoramaSetCameraRotation(float heading, float pitch, float roll);
    public native static ViewPoint panoramaGetViewPoint();
    public native static float panoramaGetScale();
    public native static CameraRotation panoramaGetCameraRotation();
    public static void rotateAnimation(boolean isAnimate,int direction,int steps){
    	
    }
    public native static void panoramaScale(float scale);

    public native static void onPause();
    public native static void onResume();
    //Destroy engine resource 
    public native static void destroy();
    public native static boolean setExtMsg(String extMsg);
    
    public static int mGpsLayer = 0;
    public static int mPoiLayer = 0;
    public static int mLineLayer = 0;
    
    public native static void nativeSetEnableEncryptURL(boolean enable);
    public native static boolean nativeGetEnableEncryptURL();
    private static TextTextureGenerator mTexGen = null;
    
	/**
	 * Creates one shared TextTextureGenerator on the first call and reuses it afterwards. Returns
	 * that generator's pixel buffer for the character code, or null when it throws IOException.
	 */
	public static byte[] OnCharLabelsRequired(int achar,int width,int height){
		if(mTexGen == null){
			mTexGen = new TextTextureGenerator();
		}
		byte[] byteArray = null;
		try {
			
			byteArray=  mTexGen.getTextPixelBuffer(achar,width,height);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArray;
	}
	/**
	 * Builds a PNG strip 64 px high with, from left to right: padding, a camera icon, the trimmed
	 * road name, an arrow icon and padding, all over a background stretched to the full width. It
	 * reads drawables through mContext, so setContext must be called first.
	 */
	private static byte[] getRoadNameImg(String roadname){
		final float TEXT_SIZE = 32;
		final int IMAGE_HEIGHT = 64;
		final int TEXT_LEFT_INTERVAL = 10;
		final int TEXT_RIGHT_INTERVAL = 10;
		final int TIP_LEFT_INTERVAL = 10;

		String name = roadname.trim(); 
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0xff,0xff,0xff)); 
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.LEFT);
		Rect bounds=new Rect();   
		paint.getTextBounds(name, 0, name.length(),bounds ); 
		
        int textWidth = bounds.right  - bounds.left ;    

		Bitmap bmCamera = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sv_facade_camera_icon);
		int heightCamera = bmCamera.getHeight();
		int widthCamera = bmCamera.getWidth();
		// Icons are scaled to the 64 px height while keeping their aspect ratio. Example: a 48x96
		// icon gives ratio 1.5, so its width becomes 32.
		double ratio = heightCamera*1.0/IMAGE_HEIGHT;
		int scaleWidth = (int )(widthCamera/ratio); 
		Bitmap scaledCamera = Bitmap.createScaledBitmap(bmCamera, scaleWidth, IMAGE_HEIGHT, true); 

		Bitmap bmArrow = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sv_facade_arrow_icon_hl);
		int heightArrow = bmArrow.getHeight();
		int widthArrow = bmArrow.getWidth();
		double ratioarrow = heightArrow*1.0/IMAGE_HEIGHT;
		int scaleWidthArrow = (int )(widthArrow/ratioarrow); 
		Bitmap scaledArrow = Bitmap.createScaledBitmap(bmArrow, scaleWidthArrow, IMAGE_HEIGHT, true)  ;  
		
		// Width = 10 + camera + 10 + text + 10 + arrow + 10. Example: a 32 px camera, 200 px text
		// and a 20 px arrow give 292.
		Bitmap bm = Bitmap.createBitmap(TEXT_LEFT_INTERVAL+scaledCamera.getWidth()+TIP_LEFT_INTERVAL+textWidth+TEXT_RIGHT_INTERVAL+scaledArrow.getWidth()+TEXT_LEFT_INTERVAL,IMAGE_HEIGHT,Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(bm);
	
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		   
		int width = bm.getWidth();
		// Centres the font box vertically. Example: with top -30 and bottom 8, fontHeight is 38
		// and baseY = 64 - 13 - 8 = 43, so the glyph box runs from 13 to 51 and leaves 13 px above
		// and below.
		float baseY = IMAGE_HEIGHT - (IMAGE_HEIGHT-fontHeight)/2 - fm.bottom;

		Bitmap bmtip = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sv_facade_tip_bg);
		Bitmap scaledTip = Bitmap.createScaledBitmap(bmtip, width, IMAGE_HEIGHT, true);  
		
		// The background is drawn first so the icons and text paint over it.
		canvas.drawBitmap(scaledTip, 0, 0, paint);
		canvas.drawBitmap(scaledCamera, TEXT_LEFT_INTERVAL,0, paint);
		
		// Matches the layout used for the bitmap width: padding, the camera icon, then the gap
		// before the text.
		int leftText = scaledCamera.getWidth()+TEXT_LEFT_INTERVAL+TIP_LEFT_INTERVAL;
		canvas.drawText(name, leftText, baseY, paint);
		int leftArrow = leftText+textWidth+TEXT_RIGHT_INTERVAL; 
		canvas.drawBitmap(scaledArrow, leftArrow, 0, paint);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * Scratch values set by nativeGetCharPng for the hot-info image it is drawing; the type
	 * parameter of getHotInfoNameImg shadows the field below.
	 */
	private static String mName = null;
	private static String type = null;
	// The road-name strip without its icons: the name, then the discount type where the arrow goes.
	private static byte[] getHotInfoNameImg(String roadname,String type){
		final float TEXT_SIZE = 32;
		final int IMAGE_HEIGHT = 64;
		final int TEXT_INTERVAL = 10;

		String name = roadname.trim();
		// A null type becomes empty, and an empty discount gets neither a width nor a gap.
		String discount = type == null ? "" : type.trim();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0xff,0xff,0xff));
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.LEFT);
		Rect bounds = new Rect();
		paint.getTextBounds(name, 0, name.length(), bounds);
		int textWidth = bounds.right - bounds.left;
		paint.getTextBounds(discount, 0, discount.length(), bounds);
		// The 10 px gap is counted only when there is a discount. Example: name 120 px and
		// discount 40 px give a total width of 10 + 120 + 50 + 10 = 190.
		int discountWidth = discount.length() > 0 ? bounds.right - bounds.left + TEXT_INTERVAL : 0;

		Bitmap bm = Bitmap.createBitmap(TEXT_INTERVAL+textWidth+discountWidth+TEXT_INTERVAL,IMAGE_HEIGHT,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The same vertical centring as in getRoadNameImg.
		float baseY = IMAGE_HEIGHT - (IMAGE_HEIGHT-(fm.bottom - fm.top))/2 - fm.bottom;

		Bitmap bmtip = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sv_facade_tip_bg);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmtip, bm.getWidth(), IMAGE_HEIGHT, true), 0, 0, paint);
		canvas.drawText(name, TEXT_INTERVAL, baseY, paint);
		// The colour changes only after the name is drawn, so only the discount uses the second
		// colour.
		paint.setColor(Color.rgb(0xff,0x99,0x00));
		canvas.drawText(discount, TEXT_INTERVAL+textWidth+TEXT_INTERVAL, baseY, paint);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * Stored by nativeSetHotInfo and returned as-is by nativeGetHotInfo; nativeGetCharPng searches
	 * it by id.
	 */
	private static HotInfo[] mHotInfoList = null;
	
	/**
	 * nType 0 draws a road-name strip, and nType 1 draws the hot-info entry whose id equals name.
	 * Any other type, or an id with no match, returns null. Type 1 expects nativeSetHotInfo to
	 * have stored a list first.
	 */
	public static byte[] nativeGetCharPng(String name,int nType){
    	byte[] byteArray = null;
		if(nType == 0)
			byteArray = getRoadNameImg(name);
		else if(nType == 1){
			// The first entry whose id matches is used, so later entries with the same id are
			// never drawn.
			for(int i=0;i<mHotInfoList.length;i++){
				if(name.equals(mHotInfoList[i].id)){
					// Uses the short name when it is non-empty and the full name otherwise; the
					// discount type is taken in both cases.
					if(mHotInfoList[i].shortname.length() > 0){
						mName = mHotInfoList[i].shortname;
						type = mHotInfoList[i].discounttype;
					}else{
						mName = mHotInfoList[i].name;
						type = mHotInfoList[i].discounttype;
					}
					byteArray = getHotInfoNameImg(mName,type);
					break;
				}
				
			}
		}
    	return byteArray;
    }
	public static Object[] nativeGetHotInfo(){
		return mHotInfoList;
	}
	public static void nativeSetHotInfo(HotInfo[]hotInfo){
		mHotInfoList = hotInfo;
	}
	private static Context mContext = null;
	public static Context getContext(){
		return mContext;
	}
	public static void setContext(Context context){
		mContext = context;
	}
    /**
     * Example: mDpi 0 returns 96 and mDpi 320 returns 320.
     */
    public int getDevDPI()
    {
    	return mDpi>96?mDpi:96;
    }
    public native static String nativeEncryptURL(String url);
    public static Object[] nativeParseServiceAddress(String data){
    	return parseServiceAddressJson(data); 
    }

    public static Object nativeParsePOIInfo(String jsonStr){
    	return initJsonStrData(jsonStr);
    }

	private static String mPoiInfoStr;
	/**
	 * The array is sized to the number of top-level keys, but it is filled only for the ten known
	 * service names and in this fixed order. Example: the keys PanoGateService, IndoorMapService
	 * and one unknown key give [Gate, IndoorMap, null]. Null or empty input returns null.
	 */
	public static ServiceAddress[] parseServiceAddressJson(String jsonStr) {
		ServiceAddress[] serveAddressList = null;
    	if(jsonStr != null && jsonStr.length()!=0){
        	try {
        		int index = 0;
    			JSONObject jsonObject = new JSONObject(jsonStr);
    			serveAddressList = new ServiceAddress[jsonObject.length()];
    			JSONObject temp;	
    			// Entries land in the array in the order of these checks, not in the order they
    			// appear in the JSON.
    			if(jsonObject.has("PanoGateService")){
					temp = jsonObject.getJSONObject("PanoGateService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "PanoGateService";
					// getString throws when TestAddress or ProductAddress is missing. That ends
					// the parse, and the array is returned with the entries made so far and nulls
					// after them.
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("PanoPoiService")){
					temp = jsonObject.getJSONObject("PanoPoiService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "PanoPoiService";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("PanoImageService")){
					temp = jsonObject.getJSONObject("PanoImageService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "PanoImageService";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("PanoCoord2PanoidService")){
					temp = jsonObject.getJSONObject("PanoCoord2PanoidService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "PanoCoord2PanoidService";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("IndoorMapService")){
					temp = jsonObject.getJSONObject("IndoorMapService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "IndoorMapService";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("PanoIndoorCoord2PanoidService")){
    				temp = jsonObject.getJSONObject("PanoIndoorCoord2PanoidService");
    				serveAddressList[index] = new ServiceAddress();
    				serveAddressList[index].serviceName = "PanoIndoorCoord2PanoidService";
    				serveAddressList[index].testAddress = temp.getString("TestAddress");
    				serveAddressList[index].productAddress = temp.getString("ProductAddress");
    				index++;
    			}
    			if(jsonObject.has("PanoIndoorPoi2PanoidService")){
					temp = jsonObject.getJSONObject("PanoIndoorPoi2PanoidService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "PanoIndoorPoi2PanoidService";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("PanoIndoorFloor2PanoidService")){
					temp = jsonObject.getJSONObject("PanoIndoorFloor2PanoidService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "PanoIndoorFloor2PanoidService";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("IndoorRecommandsService")){
					temp = jsonObject.getJSONObject("IndoorRecommandsService");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "IndoorRecommandsService";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			if(jsonObject.has("Angeo25d_Config_Service")){
					temp = jsonObject.getJSONObject("Angeo25d_Config_Service");
					serveAddressList[index] = new ServiceAddress();
					serveAddressList[index].serviceName = "Angeo25d_Config_Service";
					serveAddressList[index].testAddress = temp.getString("TestAddress");
					serveAddressList[index].productAddress = temp.getString("ProductAddress");
					index++;
    			}
    			
    		}
			catch (JSONException e) {
				e.printStackTrace();
			}
			
    	}
    	return serveAddressList;
	}
	
    /**
     * These counts and the indoor flag are static; each call resets them, so a response without
     * TopoInfo, LinkInfo or bindoor counts none (mIndoorFlag -1: no flag).
     */
    private static int mLink_info_size = 0;
    private static int mRef_size = 0;
    private static int mGate_info_size = 0;
    /**
     * A single instance is reused by every call and returned to every caller, so the next parse
     * replaces what an earlier caller holds.
     */
    private static PoiInfo mPoiInfo = new PoiInfo();
    private static int mIndoorFlag = 0;
	/**
	 * Null or empty input returns mPoiInfo unchanged from the previous call, with no reset.
	 * Otherwise it parses PosInfo, TopoInfo, LinkInfo, GateInfo and IndoorMarkInfo into mPoiInfo,
	 * then derives kind.
	 */
	public static Object initJsonStrData(String jsonStr) {
		if(jsonStr != null && jsonStr.length()!=0){
			mPoiInfo.clear();
			mLink_info_size = mRef_size = mGate_info_size = 0;
			mIndoorFlag = -1;
        	try {
    			JSONObject jsonObject = new JSONObject(jsonStr);
    			
    			JSONObject temp;	
    			// Each field is copied only when its key is present; an absent key leaves the
    			// value that clear set.
    			if(jsonObject.has("PosInfo")){
    				temp = jsonObject.getJSONObject("PosInfo");
    				if(temp.has("id"))
    					mPoiInfo.id = temp.getString("id");
    				if(temp.has("name"))
    					mPoiInfo.name = temp.getString("name");
    				if(temp.has("version"))
    					mPoiInfo.version = temp.getString("version");
    				if(temp.has("roadname"))
    					mPoiInfo.roadname = temp.getString("roadname");
    				if(temp.has("sceneinfo"))
    					mPoiInfo.sceneinfo = temp.getString("sceneinfo");
    				if(temp.has("view_spot_name"))
    					mPoiInfo.viewspotname = temp.getString("view_spot_name");
    				if(temp.has("exitheading"))
    					mPoiInfo.exitheading = temp.getDouble("exitheading");
    				if(temp.has("exitpanoid"))
    					mPoiInfo.exitpanoid = temp.getString("exitpanoid");
    				if(temp.has("view_spot_list"))
    					mPoiInfo.viewspotList = temp.getString("view_spot_list");
    				if(temp.has("scenename"))
    					mPoiInfo.sceneame = temp.getString("scenename");
    				if(temp.has("heading"))
    					mPoiInfo.heading = temp.getDouble("heading");
    				if(temp.has("pitch"))
    					mPoiInfo.pitch = temp.getDouble("pitch");
    				if(temp.has("roll"))
    					mPoiInfo.roll = temp.getDouble("roll");
    				if(temp.has("height"))
    					mPoiInfo.height = temp.getDouble("height");
    				if(temp.has("lat"))
    					mPoiInfo.lat = temp.getDouble("lat");
    				if(temp.has("lon"))
    					mPoiInfo.lon = temp.getDouble("lon");
    				if(temp.has("lat_road"))
    					mPoiInfo.lat_road = temp.getDouble("lat_road");
    				if(temp.has("lon_road"))
    					mPoiInfo.lon_road = temp.getDouble("lon_road");
    				if(temp.has("bindoor"))
    					mIndoorFlag = temp.getInt("bindoor");
    			}
    			if(jsonObject.has("TopoInfo")){
    				JSONArray mRefInfo = jsonObject.getJSONArray("TopoInfo");
    				mRef_size = mRefInfo.length(); 
    				// The array is allocated only for a non-empty list, so an empty TopoInfo
    				// leaves the field as clear set it.
    				if(mRef_size>0){
    					mPoiInfo.topoInfo = new TopoInfo[mRef_size];
    				}
    				for(int i=0;i<mRef_size;i++){
        				temp = (JSONObject)mRefInfo.get(i);
        				// isNull is also true for a missing id, so such entries leave a null slot
        				// while still being counted. Example: three entries with the second
        				// lacking an id give [t0, null, t2] and mRef_size 3.
        				if(temp.isNull("id")){
        					continue;
        				}
        				TopoInfo mTopoInfo = new TopoInfo();
        				if(temp.has("id"))
        					mTopoInfo.id = temp.getString("id");
        				if(temp.has("heading"))
        					mTopoInfo.heading = temp.getDouble("heading");
        				if(temp.has("pitch"))
        					mTopoInfo.pitch = temp.getDouble("pitch");
        				if(temp.has("distance"))
        					mTopoInfo.distance = temp.getDouble("distance");
        				if(temp.has("name"))
        					mTopoInfo.name = temp.getString("name");
        				if(temp.has("roadname"))
        					mTopoInfo.roadname = temp.getString("roadname");
        				if(temp.has("type"))
        					mTopoInfo.type = temp.getString("type");
        				if(temp.has("icon_url"))
        					mTopoInfo.icon_url = temp.getString("icon_url");
        				if(temp.has("mesh_url"))
        					mTopoInfo.mesh_url = temp.getString("mesh_url");

        				mPoiInfo.topoInfo[i] = mTopoInfo;
    				}
    			}
    			if(jsonObject.has("LinkInfo")){
    				JSONArray links = jsonObject.getJSONArray("LinkInfo");
    				mLink_info_size = links.length(); 
    				if(mLink_info_size>0){
    					mPoiInfo.linkInfo = new LinkInfo[mLink_info_size];
    				}
    				for(int i=0;i<mLink_info_size;i++){
        				temp = (JSONObject)links.get(i);
        				if(temp.isNull("id")){
        					continue;
        				}
        				LinkInfo mLinkInfo = new LinkInfo();
        				if(temp.has("id"))
        					mLinkInfo.id = temp.getString("id");
        				if(temp.has("heading"))
        					mLinkInfo.heading = temp.getDouble("heading");
        				if(temp.has("pitch"))
        					mLinkInfo.pitch = temp.getDouble("pitch");
        				if(temp.has("scenename"))
        					mLinkInfo.scenename = temp.getString("scenename");
        				mPoiInfo.linkInfo[i] = mLinkInfo;
    				}
    			}
    			if(jsonObject.has("GateInfo")){
    				JSONArray gates = jsonObject.getJSONArray("GateInfo");
    				mGate_info_size = gates.length(); 
    				if(mGate_info_size>0){
    					mPoiInfo.gateInfo = new GateInfo[mGate_info_size];
    				}
    				for(int i=0;i<mGate_info_size;i++){
        				temp = (JSONObject)gates.get(i);
        				if(temp.isNull("id")){
        					continue;
        				}
        				GateInfo mGateInfo = new GateInfo();
        				// Type 0 marks a gate; IndoorMarkInfo entries use type 1 and carry an
        				// IndoorMarkInfo in pData.
        				mGateInfo._type = 0;
        				if(temp.has("id"))
        					mGateInfo.id = temp.getString("id");
        				if(temp.has("heading"))
        					mGateInfo.heading = temp.getDouble("heading");
        				if(temp.has("poiname"))
        					mGateInfo.poiname = temp.getString("poiname");
        				if(temp.has("poiid"))
        					mGateInfo.poiid = temp.getString("poiid");
        				if(temp.has("lat"))
        					mGateInfo.lat = temp.getDouble("lat");
        				if(temp.has("lon"))
        					mGateInfo.lon = temp.getDouble("lon");
        				mPoiInfo.gateInfo[i] = mGateInfo;
    				}
    			}
        		// When both lists are present this replaces the gateInfo array and
        		// mGate_info_size, so only the indoor marks remain.
        		if(jsonObject.has("IndoorMarkInfo")){
        			
        			JSONArray mInDoorInfo = jsonObject.getJSONArray("IndoorMarkInfo");
        			mGate_info_size = mInDoorInfo.length(); 
        			if(mGate_info_size>0){
        				mPoiInfo.gateInfo = new GateInfo[mGate_info_size];
        			}
        		
        			for(int i=0;i<mGate_info_size;i++){
            			temp = (JSONObject)mInDoorInfo.get(i);
            			if(temp.isNull("id")){
            				continue;
            			}
        				GateInfo mGateInfo = new GateInfo();
        				if(temp.has("id"))
        					mGateInfo.id = temp.getString("id");
        				if(temp.has("heading"))
        					mGateInfo.heading = temp.getDouble("heading");
        				if(temp.has("poiid"))
        					mGateInfo.poiid = temp.getString("poiid");
        				if(temp.has("lat"))
        					mGateInfo.lat = temp.getDouble("lat");
        				if(temp.has("lon"))
        					mGateInfo.lon = temp.getDouble("lon");
        				mGateInfo._type = 1;
        				mGateInfo.pData = new IndoorMarkInfo();
        				IndoorMarkInfo mIndoorMarkInfo = (IndoorMarkInfo)mGateInfo.pData;
        				if(temp.has("markname"))
        					mIndoorMarkInfo.markname = temp.getString("markname");
        				if(temp.has("floorid"))
        					mIndoorMarkInfo.floorid = temp.getString("floorid");
        				// Indoor marks always get pitch 0; the JSON supplies no pitch for them.
        				mIndoorMarkInfo.pitch = 0;
        				mPoiInfo.gateInfo[i] = mGateInfo;
        			}
        		}
				
				// Each later assignment overrides the earlier ones. bindoor 1 forces kind 3, and
				// bindoor 0 forces 2; without bindoor the kind comes from the counts. An empty
				// view_spot_list string then forces 4.
				if(mRef_size == 0){
    				mPoiInfo.kind = 2;	
    			}
				
				// Example without bindoor: no topo and no links give 0, topo 3 with no links gives
				// 1, and any links give 2.
				if(mLink_info_size == 0&&mRef_size == 0){
					mPoiInfo.kind = 0;		
				}
				else if(mLink_info_size == 0){
					mPoiInfo.kind = 1;		
				}else
				    mPoiInfo.kind = 2;	
				mPoiInfo.kind = mIndoorFlag==1?3:mPoiInfo.kind;
				mPoiInfo.kind = mIndoorFlag==0?2:mPoiInfo.kind;	
				mPoiInfo.kind = mPoiInfo.viewspotList!=null&&mPoiInfo.viewspotList.equals("")?4:mPoiInfo.kind;	
    		}
			catch (JSONException e) {
				e.printStackTrace();
			}
    	}
        
        // After a JSONException the shared object is still returned, holding what was parsed
        // before the error and with kind not recomputed.
        return mPoiInfo;
	}
}
