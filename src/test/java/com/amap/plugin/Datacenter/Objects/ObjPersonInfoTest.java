/*
 * Saves person-info fields through a Context and checks that they come back in a fresh object,
 * under the default storage and under the shared-preferences strategy. The first test saves twice,
 * the second time with shorter values, then loads into a new object. Any part of the longer first
 * save that survived would show in the loaded fields.
 */
package com.amap.plugin.Datacenter.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjPersonInfoTest {
	@Test
	public void fieldsLoadIntoANewObjectAndAShorterSaveReplacesTheLongerFile() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Nothing has been saved yet in this fresh Robolectric application, so Load reports false.
		assertFalse(new ObjPersonInfo().Load(ctx));
		ObjPersonInfo saved = new ObjPersonInfo();
		saved.SetValue(ObjPersonInfo.ID_uid, "10086");
		saved.SetValue(ObjPersonInfo.ID_nick, "a rather long \"nick\" name");
		saved.SetValue(ObjPersonInfo.ID_email, "a@b.c");
		assertTrue(saved.Save(ctx));
		saved.SetValue(ObjPersonInfo.ID_nick, "n");
		saved.SetValue(ObjPersonInfo.ID_email, "");
		assertTrue(saved.Save(ctx));

		ObjPersonInfo loaded = new ObjPersonInfo();
		assertTrue(loaded.Load(ctx));
		assertEquals("10086", loaded.GetValue(ObjPersonInfo.ID_uid));
		assertEquals("n", loaded.GetValue(ObjPersonInfo.ID_nick));
		// The empty email set before the second save loads back as null, not as an empty string.
		assertNull(loaded.GetValue(ObjPersonInfo.ID_email));
		// Sex was never set, yet the loaded object gives "0" for it.
		assertEquals("0", loaded.GetValue(ObjPersonInfo.ID_sex));
	}

	@Test
	public void sharedPreferencesCopyLoadsBackWithAWholeNumberDouble() {
		Context ctx = RuntimeEnvironment.getApplication();
		ObjPersonInfo saved = new ObjPersonInfo();
		saved.storageStrategy = ObjBase.StorageStrategy.SHARED_PREFERENCES;
		saved.SetValue(ObjPersonInfo.ID_nick, "sp");
		saved.SetValue(ObjPersonInfo.ID_age, 30.0);
		assertTrue(saved.Save(ctx));

		ObjPersonInfo loaded = new ObjPersonInfo();
		loaded.storageStrategy = ObjBase.StorageStrategy.SHARED_PREFERENCES;
		assertTrue(loaded.Load(ctx));
		assertEquals("sp", loaded.GetValue(ObjPersonInfo.ID_nick));
		// The whole-number double 30.0 reads back through GetDouble as exactly 30.0 (delta 0).
		assertEquals(30.0, loaded.GetDouble(ObjPersonInfo.ID_age), 0);
	}
}
