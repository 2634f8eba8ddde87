/*
 * Robolectric tests of IDataManager and its id mapping. The first saves per-page and public
 * values, including the SSO nickname, calls SaveAll, destroys and re-initialises the manager, and
 * checks each value is read back. The second maps an id as shared and checks a save from any page
 * lands in the public data. The third checks that an invalid id given to SetValue is replaced by a
 * generated one that stays fixed, and that an unmapped id reads as invalid.
 */
package com.amap.plugin.Datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.plugin.Datacenter.Objects.ObjPersonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDataManagerTest {
	/** The singletons outlive a test here (one process for all), as they outlive an activity. */
	@Before
	public void dropTheDataOfEarlierTests() {
		// Clears the data held by the singleton before each test.
		IDataManager.GetInstance().OnDestroy();
	}

	@Test
	public void savedValuesAreReadBackAndSaveAllKeepsThemForAFreshDataManager() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		IDataManager dm = IDataManager.GetInstance();
		// Quotes, a newline, Chinese text and JSON-like braces check that a value survives the
		// save and reload unchanged.
		String text = "a \"quoted\"\nline 中文 {\"7\":1}";
		dm.GetDMByFID(5).SaveByID(7, text);
		dm.GetDMByFID(6).SaveByID(7, "other page");
		dm.GetDMPublic().SaveByID(3, "public");
		dm.GetDMPublic().GetSSOInfo().SetValue(ObjPersonInfo.ID_nick, "nick");
		assertEquals(text, dm.GetDMByFID(5).GetByID(7));

		dm.SaveAll();
		dm.OnDestroy();
		// Re-initialising after OnDestroy forces the values to come back from what SaveAll stored.
		IDataManager.GetInstance().Init(act, act.GetFragmentManager());
		dm = IDataManager.GetInstance();

		assertEquals(text, dm.GetDMByFID(5).GetByID(7));
		assertEquals("other page", dm.GetDMByFID(6).GetByID(7));
		// An id never saved reads as null.
		assertNull(dm.GetDMByFID(5).GetByID(8));
		assertEquals("public", dm.GetDMPublic().GetByID(3));
		assertEquals("nick", dm.GetDMPublic().GetSSOInfo().GetValue(ObjPersonInfo.ID_nick));
		// An SSO field never set reads as "0".
		assertEquals("0", dm.GetDMPublic().GetSSOInfo().GetValue(ObjPersonInfo.ID_sex));
	}

	@Test
	public void anIdMappedAsSharedIsStoredOnceInThePublicDataForEveryPage() {
		PluginLauncher.launch(null, null, null);
		IDataManager dm = IDataManager.GetInstance();
		BaseIDMapping map = dm.GetDMByType(IDataManager.DC_MAIN).m_oIDMapping;
		// Page -1 maps id 40 for every page; the second call with 13 does not replace 12, as the
		// later assert on GetDBID shows.
		map.SetValue(-1, 40, 12);
		map.SetValue(-1, 40, 13);
		// A page-specific mapping for page 5 does not override the shared one.
		map.SetValue(5, 40, 14);

		dm.GetDMByFID(5).SaveByID(40, "shared");

		assertEquals(12, map.GetDBID(6, 40));
		assertEquals("shared", dm.GetDMByFID(6).GetByID(40));
		assertEquals("shared", dm.GetDMPublic().GetByID(12));
		// The shared value is kept only in the public data, not in page 5's temporary data.
		assertNull(dm.GetDMByFID(5).m_ohTempdata.get(40));
	}

	@Test
	public void aGeneratedIdIsKeptWhenSetAgainAndAnUnmappedIdIsInvalid() {
		PluginLauncher.launch(null, null, null);
		BaseIDMapping map = IDataManager.GetInstance().GetDMByType(IDataManager.DC_MAIN).m_oIDMapping;
		map.SetValue(5, 41, IIDMapping.IDMAPPINF_INVALID_ID);
		// Setting the same id again keeps the database id generated by the first call, 0.
		map.SetValue(5, 41, IIDMapping.IDMAPPINF_INVALID_ID);
		assertEquals(0, map.GetDBID(5, 41));
		assertEquals(IIDMapping.IDMAPPINF_INVALID_ID, map.GetDBID(5, 42));
	}
}
