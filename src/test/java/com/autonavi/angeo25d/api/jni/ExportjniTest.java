/*
 * Checks the Java side that Exportjni offers to the engine: httpfetch and httppost against a local
 * HttpServer, decoding a bitmap into raw pixels, character-label and hot-info images, and JSON
 * parsing of service addresses and POI info. Before each test a server is started that replies
 * "reply:" plus the request body, or 404 for /missing, and it is stopped after each test.
 * httpfetch runs on a worker thread while the test idles the main looper, because its result comes
 * back through that looper.
 */
package com.autonavi.angeo25d.api.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.amap.basev2.map25d.host.PluginLauncher;
import com.autonavi.angeo25d.api.jni.util.GateInfo;
import com.autonavi.angeo25d.api.jni.util.IndoorMarkInfo;
import com.autonavi.angeo25d.api.jni.util.PoiInfo;
import com.autonavi.angeo25d.api.jni.util.ServiceAddress;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportjniTest {
	private HttpServer server;
	private String base;

	/** A tiny server: /missing answers 404, anything else "reply:" and the request body. */
	@Before
	public void setUp() throws Exception {
		Exportjni.setContext(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free loopback port, which is then read back to build base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ("reply:" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes();
			boolean missing = ex.getRequestURI().getPath().equals("/missing");
			// For /missing, a length of -1 means no body is sent; otherwise the length is the
			// exact size of the body.
			ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
			if (!missing) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The engine calls httpfetch off the main thread, whose looper hears the worker's result. */
	private static int fetch(String url, byte[] buf) throws Exception {
		FutureTask<Integer> task = new FutureTask<Integer>(() -> Exportjni.httpfetch(url, buf, buf.length));
		new Thread(task).start();
		// Up to 5000 rounds of idling plus 2 ms sleeps, about 10 s in all, wait for the worker,
		// and get then allows one more second.
		for (int i = 0; i < 5000 && !task.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
		return task.get(1, TimeUnit.SECONDS);
	}

	@Test
	public void httpfetchAndHttppostCopyTheReplyAndCountItsBytes() throws Exception {
		byte[] buf = new byte[32];
		Arrays.fill(buf, (byte) '#');
		// A GET carries no body, so the reply is the 6 bytes "reply:"; the first 8 bytes show that
		// the rest of the buffer keeps its '#' fill.
		assertEquals(6, fetch(base + "/pano", buf));
		assertEquals("reply:##", new String(buf, 0, 8));

		byte[] posted = new byte[32];
		// Posting "abc" gives "reply:abc", which is 9 bytes.
		assertEquals(9, Exportjni.httppost(base + "/post", "abc", 3, posted, posted.length));
		assertEquals("reply:abc", new String(posted, 0, 9));
		// httppost cuts the 9-byte reply to the given size of 4, whereas httpfetch into a 3-byte
		// buffer fails with -1 in the next test.
		assertEquals(4, Exportjni.httppost(base + "/post", "abc", 3, posted, 4));
	}

	@Test
	public void failedRequestsGiveMinusOne() throws Exception {
		int closedPort;
		// Binding to port 0 and then closing the socket leaves a port with nothing listening on
		// it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		// A refused connection, a reply longer than the buffer (6 bytes into 3) and a 404 each
		// give -1.
		assertEquals(-1, fetch("http://127.0.0.1:" + closedPort + "/pano", new byte[32]));
		assertEquals(-1, fetch(base + "/pano", new byte[3]));
		assertEquals(-1, fetch(base + "/missing", new byte[32]));
		assertEquals(-1, Exportjni.httppost(base + "/missing", "abc", 3, new byte[32], 32));
	}

	@Test
	public void decodeAnGeoBitmapGivesPixelsAndSizes() {
		Bitmap bmp = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0x80FF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		int[] out = new int[4];

		byte[] pixels = Exportjni.decodeAnGeoBitmap(png.toByteArray(), png.size(), out);

		// out holds the pixel byte count 20000 (100 × 50 × 4), the width 100, the height 50 and a
		// last slot of 0.
		assertArrayEquals(new int[] { 20000, 100, 50, 0 }, out);
		assertEquals(20000, pixels.length);
		// Bytes that are not an image give null.
		assertNull(Exportjni.decodeAnGeoBitmap(new byte[] { 1, 2, 3 }, 3, new int[4]));
	}

	@Test
	public void charLabelsAreDrawnOnTheShownScreen() {
		PluginLauncher.step(PluginLauncher.launch(null, "vrway/50076/5007601", null).get(),
				"tap:f2690_btn_streetview_outdoor2");

		// A glyph is one alpha byte per pixel, 32 × 32 = 1024 bytes, and some of them must be
		// nonzero.
		byte[] glyph = Exportjni.OnCharLabelsRequired('路', 32, 32);
		assertEquals(32 * 32, glyph.length);
		assertTrue(ink(glyph));

		// Type 0 draws the text it is given; the current viewpoint's road name comes out 64 pixels
		// high.
		Bitmap road = png(Exportjni.nativeGetCharPng(Exportjni.panoramaGetViewPoint().getRoadname(), 0));
		assertEquals(64, road.getHeight());

		// Type 1 looks the id up in the hot info set here. An entry with a discount draws wider
		// than one without, and an unknown id gives null.
		Exportjni.nativeSetHotInfo(new HotInfo[] { hot("M01", "咖啡店", "8折"), hot("M02", "咖啡店", "") });
		Bitmap withDiscount = png(Exportjni.nativeGetCharPng("M01", 1));
		Bitmap plain = png(Exportjni.nativeGetCharPng("M02", 1));
		assertEquals(64, withDiscount.getHeight());
		assertTrue(withDiscount.getWidth() > plain.getWidth());
		assertNull(Exportjni.nativeGetCharPng("M09", 1));
	}

	/**
	 * True as soon as any alpha byte is nonzero, meaning something was drawn.
	 */
	private static boolean ink(byte[] alpha) {
		for (byte b : alpha) {
			if (b != 0) return true;
		}
		return false;
	}

	private static Bitmap png(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static HotInfo hot(String id, String name, String discount) {
		HotInfo h = new HotInfo();
		h.id = id;
		h.name = name;
		h.shortname = "";
		h.discounttype = discount;
		return h;
	}

	@Test
	public void serviceAddressesFillOneSlotPerKnownService() {
		// The result has 3 slots. The two listed services fill the first two, the unknown entry
		// fills none, and the last slot stays null.
		Object[] list = Exportjni.nativeParseServiceAddress("{\"PanoGateService\": {\"TestAddress\": \"t1\", \"ProductAddress\": \"p1\"},"
				+ " \"Unknown\": {}, \"IndoorMapService\": {\"TestAddress\": \"t2\", \"ProductAddress\": \"p2\"}}");

		assertEquals(3, list.length);
		assertEquals("PanoGateService", ((ServiceAddress) list[0]).serviceName);
		assertEquals("p1", ((ServiceAddress) list[0]).productAddress);
		assertEquals("t2", ((ServiceAddress) list[1]).testAddress);
		assertNull(list[2]);
	}

	@Test
	public void poiInfoGivesPlaceListsAndKind() {
		PoiInfo info = (PoiInfo) Exportjni.nativeParsePOIInfo("""
				{"PosInfo": {"id": "P1", "name": "中庭", "lat": 30.2, "lon": 120.1, "bindoor": 1, "view_spot_list": "vs"},
				 "TopoInfo": [{"id": "T1", "heading": 90, "name": "东门"}, {"id": null}],
				 "LinkInfo": [{"id": "L1", "heading": 45, "scenename": "东区"}],
				 "GateInfo": [{"id": "G1", "poiid": "B1", "poiname": "商场"}]}""");
		assertEquals("P1", info.id);
		assertEquals("中庭", info.name);
		assertEquals(120.1, info.lon, 0);
		assertEquals(30.2, info.lat, 0);
		assertEquals(3, info.kind);
		assertEquals("东门", info.topoInfo[0].name);
		// A topo entry whose id is null becomes a null slot.
		assertNull(info.topoInfo[1]);
		assertEquals("东区", info.linkInfo[0].scenename);
		assertEquals("商场", info.gateInfo[0].poiname);
		// A plain gate entry has _type 0.
		assertEquals(0, info.gateInfo[0]._type);

		info = (PoiInfo) Exportjni.nativeParsePOIInfo("""
				{"PosInfo": {"id": "P2", "bindoor": 0}, "GateInfo": [{"id": "G1"}],
				 "IndoorMarkInfo": [{"id": "M1", "heading": 341, "markname": "咖啡店", "floorid": "F2"}]}""");
		// With bindoor 0 and an IndoorMarkInfo list, kind is 2, and gateInfo holds a single entry
		// of _type 1 that carries the mark as pData.
		assertEquals(2, info.kind);
		GateInfo mark = info.gateInfo[0];
		assertEquals(1, info.gateInfo.length);
		assertEquals(1, mark._type);
		assertEquals("咖啡店", ((IndoorMarkInfo) mark.pData).markname);
		assertEquals("F2", ((IndoorMarkInfo) mark.pData).floorid);

		// A view_spot_list that is present, even when empty, gives kind 4.
		assertEquals(4, ((PoiInfo) Exportjni.nativeParsePOIInfo("{\"PosInfo\": {\"view_spot_list\": \"\"}}")).kind);
		// no lists and no bindoor: nothing of the earlier replies counts
		assertEquals(0, ((PoiInfo) Exportjni.nativeParsePOIInfo("{\"PosInfo\": {\"id\": \"P3\"}}")).kind);
	}
}
