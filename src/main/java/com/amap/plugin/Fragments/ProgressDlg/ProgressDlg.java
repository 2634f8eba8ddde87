package com.amap.plugin.Fragments.ProgressDlg;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.amap.basev2.map25d.R;

/**
 * Untitled dialog showing the layout's spinner and the given message.
 */
public class ProgressDlg extends Dialog {
	public ProgressDlg(Context context, String msg) {
		super(context);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v3_progress_dlg);
		((TextView) findViewById(R.id.msg)).setText(msg);
	}
}
