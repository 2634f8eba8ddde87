/*
 * Shows web pages in a stack of WebViews inside a container layout, giving its own back and
 * forward history. Each followed link opens in a fresh WebView appended to webViewList, and only
 * mCurWebView is attached to the container. initi creates the first view; initializeWebView then
 * sets up settings, clients and the JavaScript bridge for it. JavaScriptInterface lets page script
 * name a method of the host object, which is then run on the handler's thread.
 */
package com.autonavi.angeo25d.api.jsweb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 自定义WebView
 * 构造函数：initi 初始化View
 * initializeWebView 初始化javascript接口
 * loadUrl 展示Html页面
 */

public class CustomWebView extends RelativeLayout {

	private RelativeLayout.LayoutParams webViewLayoutParams;
	private OnWebViewEventListener mOnWebViewEventListener;
	private final String ERROR_URL_404 = "file:///android_asset/not_found_error.html";
	private final String ERROR_URL_OTHER = "file:///android_asset/connect_error.html";
	private final String CMWAP = "10.0.0.172";
	public Handler mHandler = null;
	private WebView mCurWebView = null;
	private Context mContext = null;
	/**
	 * Views in navigation order; mCurWebView's index in this list is the current history position.
	 */
	private ArrayList<WebView> webViewList = null;
	private RelativeLayout webViewContainer = null;
	/**
	 * Kept so every new view in the stack gets a bridge to the same host object.
	 */
	private Object jsMethods = null;
	
	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initi(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initi(context);
	}

	public CustomWebView(Context context) {
		super(context);
		initi(context);
	}

	/**
	 * 功能函数 初始化View的函数
	 * @param context
	 */
	private void initi(Context context) {		
		mContext = context;
		mHandler = new Handler();
		webViewList = new ArrayList<WebView>();
		webViewContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(webViewContainer, lp);
		webViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (webViewList.size() == 0) {
			mCurWebView = new WebView(mContext);
			webViewList.add(mCurWebView);
		}else{
			mCurWebView = webViewList.get(0);
			webViewList.clear();
			webViewList.add(mCurWebView);
		}
		webViewContainer.removeAllViews();
		// Only the current view is attached; the rest stay alive in webViewList for back and
		// forward.
		webViewContainer.addView(mCurWebView,webViewLayoutParams);				
	}
	
	/**
	 * 功能函数 初始化JS
	 * @param obj 客户端向web端广播的一些js接口函数,都定义在此对象的方法里面
	 */
	public void initializeWebView( Object obj, Handler handler, boolean isZoomSupport ){
		initializeWebView(mCurWebView, obj, handler, isZoomSupport);
	}
	
	/**
	 * 初始化JS
	 * @param view
	 * @param obj
	 * @param handler
	 * @param isZoomSupport
	 */
	private void initializeWebView(WebView view, Object obj, Handler handler, boolean isZoomSupport){
		// A null handler keeps the one created in initi.
		if (handler != null) {
			mHandler = handler;
		}
		jsMethods = obj;
		WebSettings webSets = view.getSettings();
		// Settings belong to this one WebView, which is why each new view in the stack passes
		// through here again.
		webSets.setJavaScriptEnabled(true);
		webSets.setDefaultTextEncodingName("UTF-8");
		webSets.setCacheMode( WebSettings.LOAD_DEFAULT );
		webSets.setAllowFileAccess(true);
		webSets.setDatabaseEnabled(true);
		webSets.setUseWideViewPort(false);
	    webSets.setLoadWithOverviewMode(false);
		webSets.setDomStorageEnabled(true);
		webSets.setJavaScriptCanOpenWindowsAutomatically(true);
		view.setWebViewClient(new WebViewClient() {			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Cache is cleared before showing a bundled error page: 404 gets its own page,
				// every other error the generic one.
				view.clearCache(true);
				if (errorCode == 404) {
					view.loadUrl(ERROR_URL_404);
				} else {
					view.loadUrl(ERROR_URL_OTHER);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Following a link from the middle of history drops forward entries: with 4 views
				// at index 1, num is 2, so the last two are removed and destroyed.
				int index = webViewList.indexOf(mCurWebView);
				if (index < webViewList.size() - 1) {
					int num = webViewList.size() - 1 - index;
					for (int i = 0; i < num; i++) {
						WebView web = webViewList.remove(webViewList.size() - 1);
						destroyWebView(web);
					}
				}
				// The link opens in a new view; the current one stays in the list, so goBack can
				// show it again with its page intact.
				mCurWebView = new WebView(mContext);
				webViewContainer.removeAllViews();
				webViewContainer.addView(mCurWebView, webViewLayoutParams);		
				webViewContainer.requestLayout();
				// Gives the new view the same settings, clients and host object as the first.
				initializeWebView(mCurWebView, jsMethods, mHandler, false);
				// Appended last as the newest entry; returning true stops the old view from
				// loading the URL itself.
				webViewList.add(mCurWebView);
				setWebViewProxy();
				mCurWebView.loadUrl(url);
				if (mOnWebViewEventListener != null) {
					mOnWebViewEventListener.onWebViewPageStart(mCurWebView);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mOnWebViewEventListener != null) {
					mOnWebViewEventListener.onWebViewPageFinished(view);
				}
				view.requestFocus();
			}
		
		});
		
		view.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
				super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (mOnWebViewEventListener != null) {
					mOnWebViewEventListener.onReceivedTitle(view, title);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// no dialog is shown: the alert is answered at once so the page's script goes on
				result.confirm();
				return true;
			}

		});
		
		// Exposes a new wrapper to page script as jsInterface; every view's wrapper targets the
		// same host object.
		view.addJavascriptInterface(new JavaScriptInterface(obj), "jsInterface");
		
	}
	
	/**
	 * Moves by stepCount and clamps to the list: with 3 views at index 1, +5 gives index 2, -4
	 * gives 0, and 0 stays at 1.
	 */
	public void goBackOrForward( int stepCount ){
		int index = webViewList.indexOf(mCurWebView);
		int length = webViewList.size();
		
		if (stepCount > 0) {
			if (stepCount >= (length - index)) {
				index = length - 1;
			} else {
				index += stepCount;
			}
		}else{
			if (index + stepCount < 0) {
				index = 0;
			}else{
				index += stepCount;
			}
		}
		mCurWebView = webViewList.get(index);
		webViewContainer.removeAllViews();
		webViewContainer.addView(mCurWebView);
		
		// No load happens here, so listeners get start, title and finished together for the page
		// already in that view.
		if (mOnWebViewEventListener != null) {
			mOnWebViewEventListener.onWebViewPageStart(mCurWebView);
			mOnWebViewEventListener.onReceivedTitle(mCurWebView, mCurWebView.getTitle());
			mOnWebViewEventListener.onWebViewPageFinished(mCurWebView);
		}
	}
	
	public boolean canGoForward(){
		int index = webViewList.indexOf(mCurWebView);
		return (index < (webViewList.size() - 1));
	}
	
	public boolean canGoBack(){
		return webViewList.indexOf(mCurWebView) > 0;
	}
	
	/**
	 * Steps back one entry without destroying the view left behind, so canGoForward then returns
	 * true.
	 */
	public void goBack(){
		int index = webViewList.indexOf(mCurWebView);
		if (index > 0) {
			mCurWebView = webViewList.get((index - 1));	
			webViewContainer.removeAllViews();
			webViewContainer.addView(mCurWebView, webViewLayoutParams);			
			if (mOnWebViewEventListener != null) {
				mOnWebViewEventListener.onWebViewPageStart(mCurWebView);
				mOnWebViewEventListener.onReceivedTitle(mCurWebView, mCurWebView.getTitle());
				mOnWebViewEventListener.onWebViewPageFinished(mCurWebView);
			}
		}		
	}
	
	/**
	 * Hands the string straight to loadUrl, so script runs in the current page only when it is a
	 * javascript: URL.
	 */
	public void loadJs(String jsContent) {
		mCurWebView.loadUrl(jsContent);
	}
	
	public void loadUrl(String url) {
		setWebViewProxy();
		mCurWebView.loadUrl(url);
	}

	/**
	 * 设置WebView浏览的代理地址
	 */
	private void setWebViewProxy(){
		ConnectivityManager ConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ConnMgr.getActiveNetworkInfo();
		String proxyHost;
		int proxyPort;
		// Acts only on an active non-Wi-Fi network: if the system default proxy host equals the
		// constant, empty HTTP auth credentials are stored on the current view for that host and
		// port.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			proxyHost = Proxy.getDefaultHost();
			proxyPort = Proxy.getDefaultPort();
			if (proxyHost != null && proxyHost.equals(CMWAP)) {
				mCurWebView.setHttpAuthUsernamePassword(CMWAP + ":" + proxyPort,
						"", "", "");
			}
		}
	}
	
	public void setOnWebViewEventListener(OnWebViewEventListener listener) {
		this.mOnWebViewEventListener = listener;
	}

	public static interface OnWebViewEventListener {
		public void onWebViewPageStart(WebView view);

		public void onWebViewPageFinished(WebView view);

		public void onWebViewPageRefresh(WebView view);

		public void onWebViewPageCanceled(WebView view);
		
		public void onReceivedTitle(WebView view, String title);
	}
	
	void destroyWebView(WebView webView){
		webView.destroy();
	}
	
	/**
	 * Javascript 接口
	 */
	public class JavaScriptInterface extends Handler {		
		/**
		 * The only message kind handled: a resolved host method waiting to run.
		 */
		private static final int NEXT = 0;

		private Object mTarget = null;
		
		private class JsMethod{
			public Method mMethod = null;
			public String[] mParam = null;
		}

		/**
		 * super() binds the handler to the looper of the thread that constructs it.
		 */
		public JavaScriptInterface(Object target) {
			super();
			mTarget = target;
		}

		/**
		 * Looks up a method declared directly on the host's class taking one String[] and queues
		 * it with param; an unknown name or signature makes getDeclaredMethod throw, so nothing is
		 * queued.
		 */
		public void invokeMethod(String name, String[] param) {			
			JsMethod jsMethod = new JsMethod();
			jsMethod.mParam = param;			
			Class<?>[] paramTypes = { (new String[0]).getClass() };
			try {
				jsMethod.mMethod = mTarget.getClass().getDeclaredMethod(name, paramTypes);
				Message msg = obtainMessage(NEXT);
				msg.obj = jsMethod;
				sendMessage(msg);				
			}catch (Exception e){
				e.getMessage();
			}			
		}

		@Override
		public void handleMessage(Message msg) {
			JsMethod jsMethod = (JsMethod)msg.obj;
			if (msg.what == NEXT) {
				if (jsMethod != null && jsMethod.mMethod != null) {
					try {
						// Wrapping param in Object[] makes invoke pass the whole array as the
						// single argument rather than spread its strings.
						jsMethod.mMethod.invoke(mTarget, new Object[] { jsMethod.mParam });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
