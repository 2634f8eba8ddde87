// Stand-in for the indoor-map SDK's map view: no renderer, a placeholder drawing (background,
// building outline, floor label) over the building data IndoorDataManager loads. The map shows
// the building's bounds linearly around a centre; at MAX_SCALE the whole building fits the view.
package com.autonavi.indoor2d.sdk.view;

import java.util.TreeMap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.autonavi.indoor2d.sdk.IndoorDataManager;

public class IndoorMapView extends View {
	private static final float MAX_SCALE = 0.05f;
	private static final float MIN_SCALE = MAX_SCALE / 8;

	public boolean isPanoOnlyDrggingMap;

	private final IndoorRenderer mRenderer = new IndoorRenderer();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector mGestureDetector;
	private IndoorCallBack mCallBack;
	private String mServerUrl;
	private String mRequestSource;
	private String mRequestExtraParams;
	private String mBuildingId;
	private boolean mLoaded;
	private int mFloorId;
	private float mScale = MAX_SCALE;
	private double mCenterLon;
	private double mCenterLat;
	private boolean mDragged;

	public IndoorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mCallBack != null) {
					mCallBack.onSingleClickTap(e);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mLoaded) {
					return false;
				}
				double ppd = pixelsPerDegree();
				mCenterLon += distanceX / ppd;
				mCenterLat -= distanceY / ppd;
				mDragged = true;
				invalidate();
				return true;
			}
		});
	}

	/** Size the stand-in draws and converts with; canvas points are screen points. */
	public class IndoorRenderer {
		private int mWidth;
		private int mHeight;

		public void setRenderViewSize(int width, int height, boolean refresh) {
			mWidth = width;
			mHeight = height;
		}

		public float[] convertScreenPtToCanvasPt(float[] pt) {
			return new float[] { pt[0], pt[1] };
		}
	}

	public IndoorRenderer getIndoorRenderer() {
		return mRenderer;
	}

	public void setServerURL(String url) {
		mServerUrl = url;
	}

	public void setIndoorCallBack(IndoorCallBack callBack) {
		mCallBack = callBack;
	}

	public void setRequestSource(String source) {
		mRequestSource = source;
	}

	public void setRequestExtraParams(String params) {
		mRequestExtraParams = params;
	}

	/** loadingStart now, loadingEnd once the caller has returned. */
	public void requestIndoorData(Context context, final String buildingId, final int floorId) {
		mBuildingId = buildingId;
		mLoaded = false;
		if (mCallBack != null) {
			mCallBack.loadingStart();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				IndoorDataManager data = IndoorDataManager.getInstance();
				mLoaded = data.loadBuilding(buildingId);
				if (mLoaded) {
					double[] b = data.getBounds();
					mCenterLon = (b[0] + b[2]) / 2;
					mCenterLat = (b[1] + b[3]) / 2;
					mScale = MAX_SCALE;
					mFloorId = data.getFloorsAlias().containsKey(floorId) ? floorId : data.getAllFloorIds()[0];
				}
				invalidate();
				if (mCallBack != null) {
					mCallBack.loadingEnd(mLoaded);
				}
			}
		});
	}

	public String getBuildingPoiid() {
		return mBuildingId;
	}

	public int getCurrentFloorId() {
		return mFloorId;
	}

	public TreeMap<Integer, String> getFloorsAlias() {
		return IndoorDataManager.getInstance().getFloorsAlias();
	}

	public void switchFloor(int floorId) {
		mFloorId = floorId;
		invalidate();
		if (mCallBack != null) {
			mCallBack.switchFloorEnd(0);
		}
	}

	public float getCurrentScaleAngle() {
		return mScale;
	}

	public void setMapScale(float scale) {
		mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		invalidate();
		if (mCallBack != null) {
			mCallBack.onChangedZoomState(mScale <= MIN_SCALE, mScale >= MAX_SCALE);
		}
	}

	public void mapZoomIn() {
		setMapScale(mScale / 2);
	}

	public void mapZoomOut() {
		setMapScale(mScale * 2);
	}

	public void refreshIndoorMap() {
		invalidate();
	}

	/** Conversions fail while the map has no size, as the caller expects before the map has content. */
	private double pixelsPerDegree() {
		if (mRenderer.mWidth == 0 || mRenderer.mHeight == 0) {
			throw new IllegalStateException("indoor map has no size");
		}
		double[] b = IndoorDataManager.getInstance().getBounds();
		return Math.min(mRenderer.mWidth / (b[2] - b[0]), mRenderer.mHeight / (b[3] - b[1])) * MAX_SCALE / mScale;
	}

	/** {lon, lat} to {x, y}. */
	public float[] convertLonlatToScreenPt(double[] lonlat) {
		double ppd = pixelsPerDegree();
		return new float[] { (float) (mRenderer.mWidth / 2f + (lonlat[0] - mCenterLon) * ppd),
				(float) (mRenderer.mHeight / 2f - (lonlat[1] - mCenterLat) * ppd) };
	}

	/** {x, y} to {lon, lat}. */
	public double[] convertScreenPtToLonlat(float[] pt) {
		double ppd = pixelsPerDegree();
		return new double[] { mCenterLon + (pt[0] - mRenderer.mWidth / 2f) / ppd,
				mCenterLat - (pt[1] - mRenderer.mHeight / 2f) / ppd };
	}

	public void movePointToViewCenter(PointF canvasPt, boolean animate) {
		double[] lonlat = convertScreenPtToLonlat(new float[] { canvasPt.x, canvasPt.y });
		mCenterLon = lonlat[0];
		mCenterLat = lonlat[1];
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRenderer.setRenderViewSize(w, h, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDragged = false;
		}
		mGestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mDragged && mCallBack != null) {
			mCallBack.onActionUpEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDEAE2);
		if (!mLoaded || mRenderer.mWidth == 0 || mRenderer.mHeight == 0) {
			return;
		}
		double[] b = IndoorDataManager.getInstance().getBounds();
		float[] lt = convertLonlatToScreenPt(new double[] { b[0], b[3] });
		float[] rb = convertLonlatToScreenPt(new double[] { b[2], b[1] });
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawRect(lt[0], lt[1], rb[0], rb[1], mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(0xFF808080);
		canvas.drawRect(lt[0], lt[1], rb[0], rb[1], mPaint);
		String alias = getFloorsAlias().get(mFloorId);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(32);
		mPaint.setColor(0xFF333333);
		canvas.drawText(alias != null ? alias : String.valueOf(mFloorId), 16, 40, mPaint);
	}
}
