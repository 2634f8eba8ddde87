/*
 * Base for the app's fragments that ties each one to an integer FID and to the shared fragment
 * manager. onAttach fetches the manager from the IDataManager singleton. onResume then marks this
 * FID as current and calls ReSet on the view when the fragment is visible. onPause calls
 * DataSavrer before the superclass runs. Subclasses supply those two hooks, and a single progress
 * dialog is created lazily and reused.
 */
package com.amap.plugin.Base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.amap.plugin.Datacenter.IDataManager;
import com.amap.plugin.FragmentManagers.FragmentManagerMain;
import com.amap.plugin.Fragments.ProgressDlg.ProgressDlg;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragmentAMap extends Fragment {

	public interface BaseListenerNet {
		public void onFinish(boolean bSuccess, int nRequestCode, String result);
	}

	/**
	 * Null until onAttach; onResume relies on the Android lifecycle attaching the fragment first.
	 */
	protected FragmentManagerMain m_oFM = null;
	protected int m_nFID = -1;
	private ProgressDlg m_ProgressDlg = null;

	public BaseFragmentAMap() {
	}

	public BaseFragmentAMap(int nFID) {
		m_nFID = nFID;
	}

	/**
	 * Default key handling consumes nothing; subclasses override it to return true when they
	 * handle the key.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 获取当前FID
	 * 
	 * @return
	 */
	public int GetFID() {
		return m_nFID;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/***
	 *
	 * 设置当前FMID，可见时重设界面
	 *
	 */
	@Override
	public void onResume() {
		this.m_oFM.SetCurrentFMID(this.m_nFID);
		if (isVisible()) {
			this.ReSet(this.getView());
		}
		super.onResume();
	}


	/**
	 * 数据保存，提供这个函数，供特殊情况下调用，不一定触发在Pause上面才有的
	 * 就是说这个是个公共函数，对外提供的
	 */
	public abstract void DataSavrer();

	/**
	 * OnResume的时候需要做的事，需要进行界面重设。
	 */
	protected abstract void ReSet(View view);

	/***
	 * 暂停时保存数据
	 */
	@Override
	public void onPause() {
		this.DataSavrer();
		super.onPause();
	}

	/**
	 * 附加时获取FragmentManager实例
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_oFM = IDataManager.GetInstance().GetFragmentManager();
	}

	public ProgressDlg createProgressBar(String strMessage) {
		// An existing dialog is reused, so a later message argument has no effect until
		// destroyProgressBar clears the field.
		if (this.m_ProgressDlg == null) {
			this.m_ProgressDlg = new ProgressDlg(getActivity(), strMessage);
			this.m_ProgressDlg.setCancelable(true);
		}
		if (!this.m_ProgressDlg.isShowing()) {
			this.m_ProgressDlg.show();
		}
		return this.m_ProgressDlg;
	}

	public void destroyProgressBar() {
		if (this.m_ProgressDlg != null) {
			this.m_ProgressDlg.dismiss();
			// Clearing the field makes the next createProgressBar build a new dialog.
			this.m_ProgressDlg = null;
		}
	}

	/**
	 * 触摸监听封装，消费所有触摸事件
	 */
	protected class OnTouchListenerBaseFragment implements View.OnTouchListener {
		int m_nAction_FID = -1;

		public OnTouchListenerBaseFragment(int nAFID) {
			this.m_nAction_FID = nAFID;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

				default:
					break;
			}
			// Returning true consumes every touch, so the event goes no further.
			return true;
		}
	}
}
