package com.autonavi.angeo25d.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.amap.basev2.map25d.host.LocalServices;
import com.autonavi.minimap.net.manager.listener.OnTaskEventListener;
import com.autonavi.minimap.net.manager.task.BaseTask;

import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AosTaskTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServices() {
		LocalServices.start();
	}

	/** Runs a task as the controllers do and returns what its listener hears on the main thread. */
	@SuppressWarnings("unchecked")
	private static <T> T run(Function<OnTaskEventListener<T>, BaseTask> task) throws InterruptedException {
		final Object[] heard = { null, false };
		task.apply(new OnTaskEventListener<T>() {
			public void onFinish(T result) {}

			public void onUICallback(T result) {
				heard[0] = result;
				heard[1] = true;
			}
		}).run();
		for (int i = 0; i < 1000 && !(Boolean) heard[1]; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (T) heard[0];
	}

	@Test
	public void regionTaskGivesAreacodeCityAndProvince() throws Exception {
		AosRegionResponser r = run(l -> new AosRegionTask(context, "", l, 120.1075, 30.29975));
		assertEquals("330100", r.areacode);
		assertEquals("杭州市", r.city);
		assertEquals("浙江省", r.province);
	}

	@Test
	public void poiSceneTaskGivesTheFirstPoiWithOrWithoutCity() throws Exception {
		assertEquals("B000A8PK01", run((OnTaskEventListener<AosPoiSceneResponser> l) ->
				new AosPoiSceneTask(context, "", l, "北京大学", "北京市")).poiid);
		assertEquals("B000A8PK01", run((OnTaskEventListener<AosPoiSceneResponser> l) ->
				new AosPoiSceneTask(context, "", l, "北京大学", null)).poiid);
		assertNull(run((OnTaskEventListener<AosPoiSceneResponser> l) ->
				new AosPoiSceneTask(context, "", l, "北京大学", "杭州市")).poiid);
	}

	@Test
	public void sceneDesTaskGivesIntroLevelOpenTimesAndSceneName() throws Exception {
		AosSceneDesResponser r = run(l -> new AosSceneDesTask(context, "", l, "B000A8PK01"));
		assertEquals("校园内有未名湖、博雅塔等景点。", r.description);
		assertEquals("", r.level);
		assertEquals("08:00-17:00", r.openTime);
		assertEquals("全年开放", r.openTime2);
		assertEquals("未名湖", r.sceneName);
	}

	@Test
	public void ticketTaskGivesTheLowestPrice() throws Exception {
		AosSceneTicketResponser r = run(l -> new AosTicketInfoTask(context, "", l, "B000A8PK01", ""));
		assertEquals(15.0, r.lowestPrice, 0);
	}

	@Test
	public void aReplyWhoseCodeIsNotOneLeavesTheFieldsUnset() throws Exception {
		AosRegionResponser region = run(l -> new AosRegionTask(context, "", l, 0, 0));
		assertEquals(0, region.errorCode);
		assertNull(region.city);
		assertNull(run((OnTaskEventListener<AosSceneDesResponser> l) -> new AosSceneDesTask(context, "", l, "B0")).description);
		assertEquals(-1, run((OnTaskEventListener<AosSceneTicketResponser> l) ->
				new AosTicketInfoTask(context, "", l, "B0", "")).lowestPrice, 0);
	}
}
