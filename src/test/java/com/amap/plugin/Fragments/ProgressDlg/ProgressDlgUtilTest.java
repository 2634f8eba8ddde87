/*
 * Checks the dialog built by ProgressDlgUtil: it shows the given message, a back press cancels it,
 * and destroyProgressBar dismisses it. The first half shows that a cancel listener set before
 * createProgressBar does not reach the new dialog, while the same listener set afterwards does.
 */
package com.amap.plugin.Fragments.ProgressDlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.amap.basev2.map25d.Map25DPluginActivity;
import com.amap.basev2.map25d.R;
import com.amap.basev2.map25d.host.PluginLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDlgUtilTest {
	@Test
	public void showsTheMessageCancelsOnBackAndDismisses() {
		Map25DPluginActivity act = PluginLauncher.launch(null, null, null).get();
		ProgressDlgUtil util = new ProgressDlgUtil();
		final boolean[] cancelled = { false };
		DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled[0] = true;
			}
		};
		// This listener is set before the dialog exists, so the back press below leaves the flag
		// false.
		util.setOnCancelListener(onCancel);
		ProgressDlg dlg = util.createProgressBar(act, "请稍候");
		assertTrue(util.isShowing());
		assertEquals("请稍候", ((TextView) dlg.findViewById(R.id.msg)).getText().toString());
		dlg.onBackPressed();
		// Idling the main looper runs any queued work before the flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cancelled[0]);

		dlg = util.createProgressBar(act, "请稍候");
		util.setOnCancelListener(onCancel);
		dlg.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled[0]);
		// Once cancelled, the util no longer reports showing, and destroyProgressBar can still be
		// called afterwards.
		assertFalse(util.isShowing());
		util.destroyProgressBar();
		assertFalse(dlg.isShowing());
	}
}
