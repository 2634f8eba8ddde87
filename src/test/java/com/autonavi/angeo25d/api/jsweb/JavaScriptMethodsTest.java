package com.autonavi.angeo25d.api.jsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.amap.basev2.map25d.host.LocalServices;
import com.autonavi.angeo25d.api.projection.GeoPoint;
import com.autonavi.minimap.net.Sign;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptMethodsTest {
	private CustomWebView web;
	private JavaScriptMethods methods;

	@Before
	public void setUp() {
		web = new CustomWebView(RuntimeEnvironment.getApplication());
		methods = new JavaScriptMethods(null, web);
		web.initializeWebView(methods, null, false);
	}

	private WebView page() {
		return (WebView) ((ViewGroup) web.getChildAt(0)).getChildAt(0);
	}

	/** What the page does: jsInterface.invokeMethod("send", [json, callback]); returns the js loaded back. */
	private String send(String... args) {
		WebView page = page();
		((CustomWebView.JavaScriptInterface) shadowOf(page).getJavascriptInterface("jsInterface")).invokeMethod("send", args);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getLastLoadedUrl();
	}

	private static JSONObject answer(String js, String callback) throws Exception {
		String prefix = "javascript:" + callback + "(";
		assertEquals(prefix, js.substring(0, prefix.length()));
		return new JSONObject(js.substring(prefix.length(), js.length() - 1));
	}

	@Test
	public void pageGetsItsAnswersThroughTheCallback() throws Exception {
		send("{\"action\": \"registerCallback\"}", "cb");
		assertEquals("getExtraUrl", answer(send("{\"action\": \"getExtraUrl\"}"), "cb").getString("_action"));

		JSONObject fav = answer(send("{\"action\": \"getFavoriteMark\", \"_action\": \"fav\"}", "mine"), "mine");
		assertEquals("fav", fav.getString("_action"));
		assertEquals(false, fav.getBoolean("status"));

		POI poi = new POI();
		poi.setId("B000A8PK01");
		poi.setName("北京大学", true);
		poi.setPoint(116.3050, 39.9920);
		PoiDetailHelper helper = new PoiDetailHelper();
		helper.setPoi(poi);
		methods.setPoiDetailHelper(helper);
		JSONObject info = answer(send("{\"action\": \"getPoiInfo\"}"), "cb");
		assertEquals("setPoiInfo", info.getString("_action"));
		assertEquals("北京大学", info.getJSONObject("poiInfo").getString("name"));
		assertEquals(116.3050, info.getJSONObject("poiInfo").getDouble("lon"), 1e-5);
		assertEquals(39.9920, info.getJSONObject("poiInfo").getDouble("lat"), 1e-5);
	}

	@Test
	public void poiJsonWithoutAPointOrANewTypeKeepsThemAndAPoiWithoutAPointStillGoesOut() throws Exception {
		POI poi = new POI();
		poi.setPoint(116.3050, 39.9920);
		int x = new JSONObject(poi.getPoiToJson()).getInt("x");
		poi.setPoiFromJson("{\"poiid\": \"B02\", \"poiType\": \"餐饮\"}");
		JSONObject json = new JSONObject(poi.getPoiToJson());
		assertEquals("餐饮", json.getString("poiType"));
		assertEquals(x, json.getInt("x"));

		poi.setPoint((GeoPoint) null);
		json = new JSONObject(poi.getPoiToJson());
		assertEquals("B02", json.getString("poiid"));
		assertFalse(json.has("x"));
	}

	@Test
	public void aPageAlertIsAnsweredSoItsScriptGoesOn() {
		boolean[] answered = new boolean[1];
		JsResult result = new JsResult(r -> answered[0] = r.getResult());
		shadowOf(page()).getWebChromeClient().onJsAlert(page(), "http://h5.example/", "hi", result);
		assertTrue(answered[0]);
	}

	@Test
	public void mapActionsHideTheWebView() {
		send("{\"action\": \"openThreeDMap\", \"params\": {\"params\": \"{\\\"lon\\\": 116.305, \\\"lat\\\": 39.992, \\\"level\\\": 17}\"}}");
		assertEquals(View.INVISIBLE, web.getVisibility());

		web.setVisibility(View.VISIBLE);
		methods.setPoiDetailHelper(new PoiDetailHelper());
		send("{\"action\": \"showOnMap\", \"poiInfo\": {\"poiid\": \"B01\", \"lon\": 116.305, \"lat\": 39.992}}");
		assertEquals(View.INVISIBLE, web.getVisibility());
	}

	@Test
	public void badJsonOrAnUnknownActionDoesNothing() {
		assertNull(send("{action: ", "cb"));
		assertNull(send("{\"action\": \"fly\"}", "cb"));
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void aosRequestSendsSignedParamsAndShowsTheAlert() throws Exception {
		final String[] seen = new String[2];
		HttpServer aos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		aos.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			seen[0] = ex.getRequestMethod() + " " + URLDecoder.decode(body.isEmpty() ? ex.getRequestURI().getRawQuery() : body, "UTF-8");
			byte[] reply = ("{\"code\": " + (body.isEmpty() ? 1 : 0) + "}").getBytes();
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		aos.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(aos.getAddress().getPort()));
		try {
			WebView first = page();
			shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "http://h5.example/detail");
			String request = "{\"action\": \"aosrequest\", \"urlPrefix\": \"http://aos.example/ws/h5/comment\", \"method\": \"%s\","
					+ " \"goback\": 1, \"alert\": {\"success\": \"已提交\", \"fail\": \"提交失败\"},"
					+ " \"params\": [{\"poiid\": \"B01\", \"sign\": 1}, {\"text\": \"好\"}, {\"ts\": \"42\", \"sign\": 1}]}";

			send(String.format(request, "get"), "cb");
			awaitToast();
			assertEquals("GET poiid=B01&text=好&ts=42&sign=" + Sign.getSign("B0142"), seen[0]);
			assertEquals("已提交", ShadowToast.getTextOfLatestToast());
			assertSame(first, page());

			send(String.format(request, "POST"), "cb");
			awaitToast();
			assertEquals("POST poiid=B01&text=好&ts=42&sign=" + Sign.getSign("B0142"), seen[0]);
			assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		} finally {
			aos.stop(0);
			LocalServices.start();
		}
	}

	private static void awaitToast() throws InterruptedException {
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
