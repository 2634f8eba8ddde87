/*
 * Keeps at most one cancelable progress dialog. createProgressBar builds it on first use and shows
 * it, and destroyProgressBar dismisses it and forgets it.
 */
package com.amap.plugin.Fragments.ProgressDlg;

import android.content.Context;
import android.content.DialogInterface;

public class ProgressDlgUtil{
	private ProgressDlg m_ProgressDlg = null;
	
	/**
	 * Does nothing before createProgressBar, and the listener is lost once destroyProgressBar
	 * clears the dialog.
	 */
	public void setOnBackKeyListener(DialogInterface.OnKeyListener onKeyListener){
		if(m_ProgressDlg != null){
			m_ProgressDlg.setOnKeyListener(onKeyListener);
		}
	}
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
		if(m_ProgressDlg != null){
			m_ProgressDlg.setOnCancelListener(onCancelListener);
		}
	}
	
	public ProgressDlg createProgressBar(Context context, String msg) {
		// An existing dialog is reused as is, so context and msg only count on the first call
		// after creation or destroy.
		if(m_ProgressDlg == null){
			m_ProgressDlg = new ProgressDlg(context, msg);
			m_ProgressDlg.setCancelable(true);
		}
		if(!m_ProgressDlg.isShowing()){
			m_ProgressDlg.show();
		}
		return m_ProgressDlg;
	}
	
	public void destroyProgressBar(){
		if(m_ProgressDlg != null){
			m_ProgressDlg.dismiss();
			m_ProgressDlg = null;
		}
	}

	public boolean isShowing() {
		boolean isShowing = false;
		
		if (m_ProgressDlg != null) {
			isShowing = m_ProgressDlg.isShowing();
		}

		return isShowing;
	}
}
