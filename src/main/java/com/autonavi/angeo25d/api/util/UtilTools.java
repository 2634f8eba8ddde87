/*
 * Static helpers: a config directory path created lazily under external storage, dip-to-pixel
 * conversion, click logging passed to a logger set from outside, and a blocking HTTP request that
 * returns JSON or null.
 */
package com.autonavi.angeo25d.api.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.autonavi.angeo25d.api.jni.Exportjni;
import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.minimap.map25dplugin.IMap25DPluginLogMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilTools {
	private static String sConfigPath = null;
	public static IMap25DPluginLogMgr mLogger = null;

	public static void setConfigPath(String path){
	    sConfigPath = path;
	}
	
	public static void setPluginLogMgr(IMap25DPluginLogMgr logger) {
		mLogger = logger;
	}

	public static String getConfigPath() {
		// An unset or empty path falls back to an AnGeoMap folder on external storage. The result
		// is cached in sConfigPath, so later calls skip the file system.
		if(TextUtils.isEmpty(sConfigPath)){
			File dir = new File(Environment.getExternalStorageDirectory(), "AnGeoMap");
            if(dir != null){
                if (!dir.exists()) { 
                    dir.mkdirs();
                }
                
                sConfigPath = dir.getAbsolutePath();
            }
		}
		
		return sConfigPath;
	}


	public static int dipToPixel(Context context, float dipValue) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to nearest: 11 dip at density 1.5 gives 16.5 + 0.5
		// = 17.0, which becomes 17.
		return (int)(dipValue * metrics.density + 0.5f);
	}
	
	public static void addClickLog(int pageId, int buttonId, JSONObject json) {
		// Nothing is logged until setPluginLogMgr supplies a logger.
		if (mLogger != null) {
			mLogger.addClickLog(pageId, buttonId, json);
			AnGeo25D.LogE("addClickLog", "addClickLog");
		}
	}
	public static JSONObject executeHttpRequestion(String baseurl){
		JSONObject httpjson=null;
		try{
			// The URL is rewritten by Exportjni.nativeEncryptURL before connecting. Any failure,
			// such as a bad URL, an IO error or a non-JSON body, is swallowed and yields null.
			String aesurl = Exportjni.nativeEncryptURL(baseurl);
			URL url = new URL(aesurl);
			HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				bos.write(bytes, 0, len);
			}
			// The body is decoded as GB2312, not UTF-8.
			String json = new String(bos.toByteArray(),"gb2312");
			AnGeo25D.LogD("UtilTools", "JSON: "+json);
			httpjson = new JSONObject(json);
			
		 } catch (MalformedURLException e) {
		 } catch (IOException e) {
		 } catch (JSONException e) {
	   } catch (Exception e) {
	        }
		
		return httpjson;
	}
}
