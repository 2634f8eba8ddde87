/*
 * Wires the back button of the outdoor street-view screen. A click reaches one shared handler,
 * which first sets the fragment's back flag, then pops the eagle-eye view, and last runs the
 * fragment's back handling. Touch listening does nothing.
 */
package com.amap.plugin.Fragments.Listener.F26XXMap25D;

import android.view.View;
import android.widget.ImageButton;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Base.BaseListener;
import com.amap.plugin.FragmentManagers.FragmentManagerMain;
import com.amap.plugin.Fragments.F26XXMap25D.F2640_StreetViewOutdoor2;

public class F2640_Listener extends BaseListener  {
	private F2640_StreetViewOutdoor2 mFragment;
	private ImageButton mBtnBack;
	private ImageButton mBtnMore;
	public F2640_Listener(FragmentManagerMain fm, F2640_StreetViewOutdoor2 fragment) {
		mFragment = fragment;
		m_oFM = fm;
	}

	@Override
	public void SetOnTouchListener(View view) {
		
	}

	private MyOnClickListener mOnClickListener = new MyOnClickListener();
	@Override
	public void SetOnClickListener(View view) {
		// initView must run first because it fills mBtnBack from this view, so the view has to
		// contain f2620_btn_back.
		initView(view);
		mBtnBack.setOnClickListener(mOnClickListener);
	}
	
	private class MyOnClickListener extends OnClickListenerLog {
		@Override
		public void onMyClick(View v) {
			switch(v.getId()){
			case R.id.f2620_btn_back:
				// setBack(true) comes before onBackPressed, so the flag is already set while the
				// back press is handled.
				mFragment.setBack(true);
				mFragment.popBackEagleEye();
				mFragment.onBackPressed();
				break;
			}
		}
	}

	private void initView(View view) {
		mBtnBack = (ImageButton) view.findViewById(R.id.f2620_btn_back);
	}
	
}
