/*
 * Connects Java to a native panorama renderer. Static native methods drive the renderer's
 * lifecycle, camera and events, while the instance methods act as callbacks for the native code;
 * several of them forward to one static PanoramaApiCallBack and do nothing when it is null.
 * nativeOnPanoramaHTTP_Get answers resource requests: it maps file-style names to bundled arrow
 * images and downloads everything else. nativeGetCharPng renders text into PNG bytes. Context,
 * callback, GL view and first-load flag are static and shared, and setContext must run before any
 * image is loaded or drawn.
 */
package com.amap.plugin.panorama.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.amap.basev2.map25d.R;
import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.angeo25d.api.map.AnGeo25DSurface;
import com.autonavi.angeo25d.api.util.LogConfig;
import com.autonavi.angeo25d.api.util.UtilTools;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class PanoramaApi {
	/**
	 * Static, so one first-load state is shared process-wide through fetfirstload and
	 * setfirstload.
	 */
	public static boolean firstload = true;
	public static float firstHeading = 0;

	/**
	 * Per instance, unlike the static state. Only nativeDownloadOver sets it, and this class never
	 * clears it.
	 */
	public boolean loadFaild = false;

	/**
	 * Needed for asset decoding, downloads and road-name drawing; it stays null until setContext
	 * is called.
	 */
	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		PanoramaApi.mContext = context;
	}

	static public interface PanoramaApiCallBack {

		/**
		 * 点击了功能区之外的区域
		 * */
		public void onGLViewClick(int value, String id);

		public void onCameraChanged(float rotation);

		public void onLoadStart();

		public void onLoadEnd(ViewPoint viewPoint);

		public void onLoadFailed();

		public void onLocationChange(int type);

		/**
		 * 进门点的回调
		 * */
		public void OnGateClick(double longitude, double latitude,
				double heading, String floorid, String backid, String poiid,
				String toid);
	}

	public static void setDefaultCameraAngle(int angle) {
		PanoramaApi.mDefaultCameraAngle = angle;
	}

	private static int mDefaultCameraAngle = 8;// 默认相机角度

	/**
	 * One static callback for all instances. setCallBack replaces it, and null silences every
	 * forwarding method.
	 */
	private static PanoramaApiCallBack mCallBack;

	public void nativeOnLoaded() {

	}

	/**
	 * x and y are dropped and only type reaches the callback. The click log is written only when a
	 * callback is set.
	 */
	public void nativeLocationChange(float x, float y, int type) {

		if (mCallBack != null) {
			mCallBack.onLocationChange(type);
			UtilTools.addClickLog(LogConfig.PAGE_PANORAMA, LogConfig.PANORAMA_BTN_ARROW, null);
		}
	}

	public void nativeOnCameraChanged(float x, float y, float z) {
		// Only the y component is forwarded as the rotation, so for x=10, y=45, z=0 the callback
		// gets 45.
		if (mCallBack != null)
			mCallBack.onCameraChanged(y);
	}

	public void nativeOnGateClick(double longitude, double latitude, double heading,
			double vangle, String floorid, String backid) {

	}

	public void nativeonClickNonFuncArea(int value, String id) {

		if (mCallBack != null) {
			mCallBack.onGLViewClick(value, id);
		}
	}

	// calback for native
	// methods_______________________________________________________________________________________
	public void OnUIHide(int hide) {

	}

	public void OnStreetToScene(String equipname) {

	}

	// 图片加载回调
	public void nativeOnPanoLoadingStart() {
		if (mCallBack != null) {
			mCallBack.onLoadStart();
		}
	}

	public void nativeOnPanoLoadingEnd() {
		if (mCallBack != null) {
			// The view point is fetched from the native side at the moment loading ends, not
			// cached here.
			mCallBack.onLoadEnd(Exportjni.panoramaGetViewPoint());
		}
	}

	public static void setCallBack(PanoramaApiCallBack callback) {
		mCallBack = callback;

	}

	// HTTP
	static private AnGeo25DSurface sGLView = null;

	public static native void nativeInitGL();

	public Object nativeDownloadOver(String url) {

		loadFaild = true;
		return null;
	}

	public Object nativeOnPanoramaHTTP_Get(String url) {

		// Starts the attempt count at 0 and captures the surface that is current at the time of
		// the call.
		return nativeOnPanoramaHTTP_Get(url, 0, sGLView);
	}

	private Object nativeOnPanoramaHTTP_Get(String url, int count,
			AnGeo25DSurface v) {
		byte[] res = null;
		final String filePrefix = "file:///";
		try {

			if (url.indexOf(filePrefix) != -1) {

				String resid = url.substring(filePrefix.length());
				if (resid.equals("east")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_east.png");
				}

				else if (resid.equals("north")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_north.png");
				}

				else if (resid.equals("south")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_south.png");
				}

				else if (resid.equals("west")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_west.png");
				}

				else if (resid.equals("east_north")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_east_north.png");
				}

				else if (resid.equals("east_south")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_east_south.png");
				}

				else if (resid.equals("west_north")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_west_north.png");
				}

				else if (resid.equals("west_south")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow_west_south.png");
				}

				else if (resid.equals("arrow")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_arrow.png");
				}

				else if (resid.equals("road_name")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_real_roadname.png");
				}

				else if (resid.equals("IndoorPOI")) {
					return PanoramaImageUtils.decodeAssetResData(mContext,
							"sv_IndoorPOI.png");
				}

			}

			// Reached for ordinary urls and for file-style names that match none of the cases
			// above. Those names are then downloaded using the full url.
			res = PanoramaImageUtils.loadBitmapByteArray(url, mContext);

			// Failure is reported only when the result is null and the url contains "data=vector";
			// other null results are returned silently.
			if (res == null && url.indexOf("data=vector") > -1) {
				if (mCallBack != null) {
					mCallBack.onLoadFailed();
				}
			}

			return res;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// 同一视图下最多重试3次
			if (v == sGLView) {
				if (count < 3) {
					return nativeOnPanoramaHTTP_Get(url, count + 1, v);
				}
			}
			if (mCallBack != null) {
				mCallBack.onLoadFailed();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public synchronized static void setGLView(AnGeo25DSurface glView) {
		PanoramaApi.sGLView = glView;
	}

	public static native void nativeOnCreate(String file);

	/**
	 * 销毁时候调用
	 * **/
	public static native void nativeOnDestroy();

	public static native void nativeOnPause();

	public static native void nativeOnResume();

	public static native void nativeDrawIteration();

	public static native void nativeResize(int w, int h);

	public static native void nativeSetViewPointWihthID(String poiID);

	public static native int nativeSendEvent(PanoramaEvent event);

	public static native void nativeEnvJ2C(String envjson);

	public static native void nativeSetCameraFOV(float f);

	public static native void nativeSetFovThreshold(float f);

	public static native float nativeGetCameraFOV();

	public static native CameraRotation nativeGetCameraRotation();

	public static native void nativeGetStatus(PanoramaStatus status);

	public static native void nativeStopAnime();

	public static native boolean nativeBackToStreet();

	public static native void Lock();

	public static native void UnLock();

	public static native void SetVerticalAngleBottom(float angle);

	/***
	 * 生成静态图接口 lat 纬度 lon 经度 String 文本
	 * */
	public static Bitmap getMapStatic(float lat, float lon, String name) {
		// Builds a static-map request with longitude before latitude in xys and the UTF-8 encoded
		// name as the label, then downloads it and decodes a Bitmap. A URL-building error, such as
		// a null name, returns null, and failed or undecodable data also ends in null.
		Bitmap bmap = null;
		URL url = null;
		try {
			try {
				StringBuilder sbr = new StringBuilder();
				sbr.append("http://restapi.amap.com/gss/simple?sid=3027&ia=1&content=MAP&traffic=off&showLogo=false&icons=1000&xys=");
				sbr.append(lon);
				sbr.append(',');
				sbr.append(lat);
				sbr.append("&name=");
				sbr.append(URLEncoder.encode(name, "UTF-8"));
				sbr.append("&font=%E5%AE%8B%E4%BD%93,1,20,0xff0cc0,0xffffe0,1&key=YOUR_AMAP_API_KEY");
				url = new URL(sbr.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
			byte[] data = PanoramaImageUtils.loadBitmapByteArray(
					url.toString(), mContext);
			if (data != null)
				bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmap;
	}

	/**
	 * Draws the single UTF-16 character at index i of roadname in white 32 px text, centered on a
	 * 64x64 transparent bitmap, and returns its PNG bytes. i must lie in 0..length-1, because
	 * substring throws otherwise and nothing here catches it.
	 */
	public Object nativeGetCharPng(int i, String roadname) {

		// 调用JAVA方法生成PNG图片

		// 获取文字
		String character = roadname.substring(i, i + 1);

		// 画布
		Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		// 设置画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.rgb(255, 255, 255));
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.bottom - fm.top;
		int width = bm.getWidth();
		int height = bm.getHeight();

		// Centers the font's top-to-bottom box vertically. With height 64, top -34 and bottom 9,
		// textHeight is 43 and the baseline is 64 - 10.5 - 9 = 44.5.
		float textBaseY = height - (height - textHeight) / 2 - fm.bottom;

		Rect bounds = new Rect();
		paint.getTextBounds(character, 0, 1, bounds);

		canvas.drawText(character, width / 2, textBaseY, paint);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();

	}

	// 道路名称
	private byte[] getRoadNameImg(String roadname) {

		// 首尾去空格
		String text = roadname.trim();

		// 设置画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.rgb(255, 255, 255));
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.LEFT);

		// 获取文字矩形
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// The width comes from the pixel bounds of the trimmed text, so leading and trailing
		// spaces add no width.
		int textWidth = bounds.right - bounds.left;

		// 载入两侧图
		Bitmap bmCamera = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.sv_facade_camera_icon);
		int height = 64;
		int width = bmCamera.getWidth();
		int heightCamera = bmCamera.getHeight();
		// Icons are scaled to 64 px tall, keeping their aspect ratio. A 48x96 icon gives a scale
		// of 1.5 and a width of 32.
		double cameraScale = heightCamera * 1.0 / height;
		Bitmap cameraIcon = Bitmap.createScaledBitmap(bmCamera,
				(int) (width / cameraScale), height, true);

		Bitmap bmArrow = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.sv_facade_arrow_icon_hl);
		int widthArrow = bmArrow.getWidth();
		int heightArrow = bmArrow.getHeight();
		double arrowScale = heightArrow * 1.0 / height;
		Bitmap arrowIcon = Bitmap.createScaledBitmap(bmArrow,
				(int) (widthArrow / arrowScale), height, true);

		// 新建大小合适的画布
		Bitmap bm = Bitmap.createBitmap(cameraIcon.getWidth() + 10 + 10 + textWidth + 10
				+ arrowIcon.getWidth() + 10, height, Bitmap.Config.ARGB_8888);
		// Left to right the canvas holds a 10 px margin, the camera icon, 10 px, the text, 10 px,
		// the arrow icon and a 10 px margin, so 40 px is added to the three widths.
		Canvas canvas = new Canvas(bm);

		// 计算文字基线
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.bottom - fm.top;
		int w = bm.getWidth();
		float textBaseY = height - (height - textHeight) / 2 - fm.bottom;

		Bitmap bmtip = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.sv_facade_tip_bg);
		// The tip background is stretched over the whole canvas and drawn first, so the icons and
		// text sit on top of it.
		Bitmap background = Bitmap.createScaledBitmap(bmtip, w, height, true);

		canvas.drawBitmap(background, 0, 0, paint);
		canvas.drawBitmap(cameraIcon, 10, 0, paint);

		// 画文字
		int left = cameraIcon.getWidth() + 10 + 10;
		canvas.drawText(text, left, textBaseY, paint);

		// 画指示图
		left += (textWidth + 10);
		// The arrow's x is the camera width plus 20, plus the text width plus 10, matching the
		// canvas layout.
		canvas.drawBitmap(arrowIcon, left, 0, paint);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}

	/**
	 * This overload takes only the road name and returns the whole banner PNG rather than one
	 * character.
	 */
	protected Object nativeGetCharPng(String roadname)
			throws UnsupportedEncodingException {

		return getRoadNameImg(roadname);
	}
	
	public static void setfirstload(boolean isfirstload) {
		firstload = isfirstload;
	}

	/**
	 * Returns the shared static flag, so every instance sees the same value.
	 */
	public static boolean fetfirstload() {
		return firstload;
	}
}
