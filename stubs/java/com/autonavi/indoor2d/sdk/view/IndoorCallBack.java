// Stand-in for the indoor-map SDK's map view callback.
package com.autonavi.indoor2d.sdk.view;

import android.view.MotionEvent;

public interface IndoorCallBack {
	void onSingleClickTap(MotionEvent motionEvent);

	void onRetErrorTips(int errorCode);

	void onChangedZoomState(boolean isMaxScale, boolean isMinScale);

	void onActionUpEvent(MotionEvent motionEvent);

	void loadingEnd(boolean success);

	void loadingStart();

	void switchFloorEnd(int rateHeight);
}
