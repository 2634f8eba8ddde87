/*
 * Robolectric test of the progress dialog kept by a BaseFragmentAMap. It shows that each page
 * holds at most one dialog at a time, that a repeated create returns that dialog unchanged, and
 * that destroyProgressBar hides it so the next create builds a new one.
 */
package com.amap.plugin.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;
import com.amap.plugin.Fragments.ProgressDlg.ProgressDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentAMapTest {
	private static String message(ProgressDlg dlg) {
		return ((TextView) dlg.findViewById(R.id.msg)).getText().toString();
	}

	@Test
	public void oneProgressDialogPerFragmentShownWithItsMessageUntilDestroyed() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		// The start page sits in the main_activity container.
		BaseFragmentAMap page = (BaseFragmentAMap) act.getSupportFragmentManager().findFragmentById(R.id.main_activity);

		ProgressDlg dlg = page.createProgressBar("加载中");
		assertTrue(dlg.isShowing());
		assertEquals("加载中", message(dlg));
		// A second create with other text returns the same dialog and keeps the first message.
		assertSame(dlg, page.createProgressBar("other"));
		assertEquals("加载中", message(dlg));
		page.destroyProgressBar();
		assertFalse(dlg.isShowing());

		// After destroyProgressBar, a create builds a new dialog with the new message.
		ProgressDlg next = page.createProgressBar("other");
		assertNotSame(dlg, next);
		assertEquals("other", message(next));
	}
}
