/*
 * Wires the back button of the indoor street-view screen. SetOnClickListener finds the button in
 * the given view and attaches one shared click handler. That handler sets the fragment's back flag
 * and then runs the fragment's back handling. Touch listening does nothing.
 */
package com.amap.plugin.Fragments.Listener.F26XXMap25D;

import android.view.View;
import android.widget.ImageButton;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Base.BaseListener;
import com.amap.plugin.FragmentManagers.FragmentManagerMain;
import com.amap.plugin.Fragments.F26XXMap25D.F2630_StreetViewIndoor;

public class F2630_Listener extends BaseListener  {
	private ImageButton mBtnBack;
	private F2630_StreetViewIndoor mFragment;
	public F2630_Listener(final FragmentManagerMain fm, F2630_StreetViewIndoor fragment) {
		mFragment = fragment;
		m_oFM = fm;
	}

	@Override
	public void SetOnTouchListener(View view) {
		
	}

	/**
	 * One handler instance, created together with the listener, serves every button registered in
	 * SetOnClickListener.
	 */
	private MyOnClickListener mOnClickListener = new MyOnClickListener();
	@Override
	public void SetOnClickListener(View view) {
		// The view must contain f2630_btn_back, or mBtnBack stays null and the next line throws.
		initView(view);
		mBtnBack.setOnClickListener(mOnClickListener);
	}

	private class MyOnClickListener extends OnClickListenerLog {
		@Override
		public void onMyClick(View v) {
			switch(v.getId()){
			case R.id.f2630_btn_back:
				mFragment.setBack(true);
				mFragment.onBackPressed();
				break;
			}
		}
	}
	
	private void initView(View view) {
		mBtnBack = (ImageButton) view.findViewById(R.id.f2630_btn_back);
	}
}
