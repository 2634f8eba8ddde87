/*
 * Stores a sparse string array under one shared-preferences key through SpOpenHelperImpl and reads
 * it back, checking that quotes, backslashes, braces, an empty value, a negative key and a newline
 * all survive. Text written straight into the key is read as a JSON object with integer keys. A
 * non-integer key, or a key that is absent, makes get return null.
 */
package com.amap.plugin.Datacenter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpOpenHelperImplTest {
	@Test
	public void storedArraysComeBackWholeAndABadCopyGivesNull() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("5", 0);
		IDbOpenHelper db = new SpOpenHelperImpl(sp);
		SpSparseArrayCompat a = new SpSparseArrayCompat();
		a.put(71, "q\"uote\\ {\"1\":2}");
		a.put(-3, "");
		a.put(2, "中文\n");
		db.save("k", a);

		SpSparseArrayCompat b = (SpSparseArrayCompat) db.get("k", new SpSparseArrayCompat());
		assertEquals(3, b.size());
		for (int key : new int[] { 71, -3, 2 }) {
			assertEquals(a.get(key), b.get(key));
		}
		// The keys need not be in ascending order in the stored text: 9 comes before 2 here and
		// both still load.
		sp.edit().putString("k", "{\"9\":\"b\",\"2\":\"a\"}").commit();
		b = (SpSparseArrayCompat) db.get("k", new SpSparseArrayCompat());
		assertEquals("a", b.get(2));
		assertEquals("b", b.get(9));
		sp.edit().putString("k", "{\"x\":\"a\"}").commit();
		assertNull(db.get("k", new SpSparseArrayCompat()));
		assertNull(db.get("missing", new SpSparseArrayCompat()));
	}
}
