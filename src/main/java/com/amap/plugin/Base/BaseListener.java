/*
 * Base for listener holders that turn view clicks into navigation calls on the shared fragment
 * manager. OnClickListenerBase stores a target FID and action type and passes both to
 * m_oFM.SetByID on a click or back key. OnClickListenerLog routes clicks to a subclass's
 * onMyClick.
 */
package com.amap.plugin.Base;

import android.view.View;

import com.amap.plugin.FragmentManagers.FragmentManagerMain;

public abstract class BaseListener {

	/**
	 * Not assigned here, so a subclass must set it before any OnClickListenerBase fires.
	 */
	protected FragmentManagerMain m_oFM = null;										/**< 指向FragmentManager实例 */
	protected int m_nFMID = -1;														/**< 当前Activity对应的FMID */

	public abstract void SetOnClickListener(View view);							/**< 设置监听器 */
	public abstract void SetOnTouchListener(View view);							/**< 设置监听器 */

	/**
	 * 跳转按钮封装，这里为跳转封装
	 *
	 */
	protected class OnClickListenerBase implements View.OnClickListener {
		int m_nAction_FID = -1;
		/**
		 * Defaults to replace-and-add-to-back-stack unless a constructor or SetFID4Return changes
		 * it.
		 */
		BaseFragmentManager.FMActionTye m_nAction_Type = BaseFragmentManager.FMActionTye.FM_ACT_TYPE_JUMP_ADD_REPLACE;

		public OnClickListenerBase(int nAFID) {
			this.m_nAction_FID = nAFID;
		}

		public OnClickListenerBase(int nAFID,BaseFragmentManager.FMActionTye nActType) {
			this.m_nAction_FID = nAFID;
			this.m_nAction_Type = nActType;
		}

		/***
		 * 让某个按钮点击可以多级返回(多页返回)
		 */
		public void SetFID4Return(int nFID4Return) {
			this.m_nAction_FID = nFID4Return;
			this.m_nAction_Type = BaseFragmentManager.FMActionTye.FM_ACT_TYPE_RETURN_BYFID;
		}

		@Override
		public void onClick(View v) {
			// The current FMID is captured once, on the first action, and kept afterwards.
			if(BaseListener.this.m_nFMID == -1) BaseListener.this.m_nFMID = BaseListener.this.m_oFM.GetCurrentFMID();
			BaseListener.this.m_oFM.SetByID(this.m_nAction_FID, this.m_nAction_Type);
		}

		public void OnKeyDownBack() {
			if(BaseListener.this.m_nFMID == -1) BaseListener.this.m_nFMID = BaseListener.this.m_oFM.GetCurrentFMID();
			BaseListener.this.m_oFM.SetByID(this.m_nAction_FID, this.m_nAction_Type);
		}
	}

	/***
	 * 点击事件转交给onMyClick处理
	 */

	public abstract class OnClickListenerLog implements View.OnClickListener {

		protected OnClickListenerLog() {
		}

		@Override
		public void onClick(View v) {
			onMyClick(v);
		}

		public abstract void onMyClick(View v);

	}
}
