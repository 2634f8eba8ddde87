/*
 * Shows a horizontal strip of panorama scene thumbnails, an optional ticket price, and a drag
 * handle that slides the strip in and out. The fragment owns a Gallery, which loads scene lists
 * and calls back updateScenes. updateScenes fills the adapter and highlights the first scene, and
 * highlightScene marks the current scene and scrolls it into view. A tap on another thumbnail goes
 * through Gallery.selectScene to the listener, but only while a network is available. Two gesture
 * detectors, one on the visible handle and one on the collapsed handle, share the mGalleryVisible
 * flag to toggle or slide the strip.
 */
package com.autonavi.angeo25d.api.ui.gallery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.basev2.map25d.R;
import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.angeo25d.api.util.AnimationHelper;
import com.autonavi.angeo25d.api.util.LogConfig;
import com.autonavi.angeo25d.api.util.UtilTools;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreateView and cleared in onDestroy only if it still points to this fragment;
	 * onItemClick gets its context through it.
	 */
	public static GalleryFragment sInstance = null;
	/**
	 * -1 means there is no price and the ticket container is hidden.
	 */
	private double mPrice = -1;

	/**
	 * May be called before the views exist; the value is kept and applied in onCreateView. For
	 * example, 25.0 is shown as "25.0".
	 */
	public void setPrice(double price) {
		mPrice = price;
		if (mTicketPriceView != null && mTicketConatiner != null) {
			if (mPrice == -1) {
				mTicketConatiner.setVisibility(View.GONE);
			} else {
				mTicketConatiner.setVisibility(View.VISIBLE);
				mTicketPriceView.setText(mPrice + "");
			}
		}
	}
	
	/**
	 * Must only be called after onCreateView has set mTicketConatiner.
	 */
	public void setTicketContainerVisible(int visibility){
		mTicketConatiner.setVisibility(visibility);
	}

	private LinearLayout mTicketConatiner;
	private TextView mTicketPriceView;
	private ProgressBar mEmptyBar;
	private HListView mListView;
	/**
	 * Created with the field so that the Gallery exists before any view does.
	 */
	private Gallery mGallery = new Gallery(this);
	private GalleryAdapter mAdapter;
	private ArrayList<Scene> mScenes;
	/**
	 * Matched by identity in getView to draw the highlighted item.
	 */
	private Scene mCurrScene;

	private ImageView mGallerHandler;
	private LinearLayout mGallerLinearLayout;
	private GestureDetector mDragGestureDetector;
	/**
	 * Sum of onScroll distanceY since the last down; it grows as the finger moves up.
	 */
	private float mDragedDistance;
	private boolean mGalleryVisible = true;
	private LinearLayout mGallerHandlerOffLinear;
	private ImageView mGallerHandlerOff;
	private GestureDetector mDragGestureDetectoroff;
	private float mDragedDistanceoff;
	/**
	 * List position of the last accepted tap; tapping that position again does nothing.
	 */
	private int mPosition;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		sInstance = this;

		View view = inflater.inflate(R.layout.gallery_fragment, null);

		mTicketConatiner = (LinearLayout) view
				.findViewById(R.id.ticket_container);
		mTicketPriceView = (TextView) view.findViewById(R.id.ticket_price);
		if (mPrice != -1) {
			mTicketPriceView.setText(mPrice + "");
		} else {
			mTicketConatiner.setVisibility(View.GONE);
		}

		mGallerLinearLayout = (LinearLayout) view.findViewById(R.id.gallery_view);

		mEmptyBar = (ProgressBar) view.findViewById(R.id.gallery_empty);
		mEmptyBar.setVisibility(View.GONE);
		mListView = (HListView) view.findViewById(R.id.gallery_list);
		mListView.setEmptyView(mEmptyBar);
		mListView.setOnItemClickListener(this);


		mGallerHandler = (ImageView) view.findViewById(R.id.galler_handler);
		mDragGestureDetector = new GestureDetector(mGestureListener);
		mGallerHandler.setOnTouchListener(new View.OnTouchListener () {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDragGestureDetector.onTouchEvent(event);
			}
		});

		mGallerHandlerOffLinear = (LinearLayout) view.findViewById(R.id.galler_handler_off_view);
		mGallerHandlerOff = (ImageView) view.findViewById(R.id.galler_handler_off);
		mDragGestureDetectoroff = new GestureDetector(mGestureoffListener);
		mGallerHandlerOff.setOnTouchListener(new View.OnTouchListener () {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDragGestureDetectoroff.onTouchEvent(event);
			}
		});


		// The adapter is only attached to the list in updateScenes, so scenes delivered before
		// this point are not shown until the next update.
		mAdapter = new GalleryAdapter();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancels a pending query so that its result is not delivered to this fragment.
		if (mGallery != null) {
			mGallery.destroy();
		}
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	};

	public Gallery getGallery() {
		return mGallery;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AnGeo25D.LogD("CheckGallery", "Item selected: " + position);
		if(position != mPosition) {
		ConnectivityManager cm = (ConnectivityManager)(GalleryFragment.sInstance.getActivity().getApplicationContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Without a network only a toast appears and mPosition is unchanged, so the same item can
		// be tapped again.
		if((info != null && info.isAvailable())){
		 // 切换下一个景点
		if (view instanceof GalleryItemView) {
			GalleryItemView item = (GalleryItemView) view;

			mGallery.selectScene(item.getScene());

			mPosition = position;
			
			// The log id is offset by position, so position 2 logs PANORAMA_FIRST_PIC+2.
			UtilTools.addClickLog(LogConfig.PAGE_PANORAMA, position+LogConfig.PANORAMA_FIRST_PIC, null);
			UtilTools.addClickLog(LogConfig.PAGE_PANORAMA, LogConfig.PANORAMA_BTN_THUM, null);
		}

		} else {
			Toast.makeText(GalleryFragment.sInstance.getActivity().getApplicationContext(), "请检查网络后重试！",
					Toast.LENGTH_SHORT).show();
		}
		}
	}

	/**
	 * Finds the first scene with this id and redraws only when it is not already current. If the
	 * scene is off screen, the selection lands one item before it so a neighbour stays visible:
	 * index 5 selects 4, and index 0 selects 0.
	 */
	public void highlightScene(String id) {
		if (TextUtils.isEmpty(id))
			return;

		if (mScenes != null && mScenes.size() > 0) {
			Scene currPano = null;
			int index = -1;
			for (int i = 0; i < mScenes.size(); i++) {
				Scene scene = mScenes.get(i);
				if (id.equals(scene.id)) {
					currPano = scene;
					index = i;
					break;
				}
			}

			if (currPano != null && index >= 0 && currPano != mCurrScene) {
				mCurrScene = currPano;
				// before onCreateView there is no list to show it in yet
				if (mAdapter == null)
					return;
				// notify data changed
				mAdapter.notifyDataSetChanged();

				// focus on the item
				int firstVisPos = mListView.getFirstVisiblePosition();
				int lastVisPos = mListView.getLastVisiblePosition();

				if (index >= firstVisPos && index <= lastVisPos) {
					return;
				}
				mListView.setSelection(index == 0 ? index : (index - 1));
			}
		}
	}

	/**
	 * Called from the task's onPostExecute. mScenes is the task's own list, while the adapter
	 * keeps a copy.
	 */
	synchronized void updateScenes(String firstPoiid, ArrayList<Scene> scenes) {
		this.mScenes = scenes;
		// a new list has the current scene first
		mPosition = 0;

		if (mAdapter != null) {
			mAdapter.setPanoList(mScenes);
			// Setting the adapter again also resets the strip's scroll position.
			mListView.setAdapter(mAdapter);
		}

		// Objects in the new list differ from the old mCurrScene, so the first scene is
		// highlighted and drawn again.
		highlightScene(firstPoiid);

	}

	/**
	 * Holds its own copy of the scene list, which setPanoList replaces.
	 */
	public class GalleryAdapter extends BaseAdapter {

		ArrayList<Scene> scenes = new ArrayList<Scene>();

		@Override
		public int getCount() {
			return scenes.size();
		}

		@Override
		public Scene getItem(int position) {
			return scenes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; items are told apart by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Scene scene = getItem(position);

			ViewHolder holder;

			// A recycled view is reused only if it is a GalleryItemView, whose tag holds its
			// ViewHolder.
			if (convertView != null
					&& (convertView instanceof GalleryItemView)) {

				holder = (ViewHolder) convertView.getTag();
				// update the scenes
				holder.view.setScene(scene);
			} else {
				GalleryItemView item = new GalleryItemView(getActivity(), scene);
				holder = new ViewHolder();
				holder.view = item;
				item.setTag(holder);
			}

			if (scene == mCurrScene) {
				holder.view.setCurrent(true);
			} else {
				holder.view.setCurrent(false);
			}

			// Called after both the scene and the current flag are set, so the item draws its
			// final state.
			holder.view.updateUI();

			return holder.view;
		}

		/**
		 * A null list keeps the old items but still notifies the list.
		 */
		public void setPanoList(List<Scene> panos) {
			if (panos != null) {
				if (scenes.size() > 0) {
					scenes.clear();
				}

				scenes.addAll(panos);

			}
			
			notifyDataSetChanged();
		}

		public GalleryAdapter() {
		}

	}

	private class ViewHolder {

		public GalleryItemView view;

	}
	
	/**
	 * Handles the handle shown above the strip: a tap toggles the strip, and a drag may slide it
	 * out.
	 */
	GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			// Returning true on down makes the touch listener claim the gesture, so scroll and tap
			// events follow.
			mDragedDistance = 0f;
			return true;
		};

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Consumes flings so that they do nothing.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			mDragedDistance += distanceY;
			changeContentHeight(mDragedDistance);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Flips the flag before the animation starts, so each tap alternates the direction.
			mGalleryVisible = !mGalleryVisible;
			setGallerHandlerVisible(mGalleryVisible);
			
			UtilTools.addClickLog(LogConfig.PAGE_PANORAMA, LogConfig.PANORAMA_BTN_HIDE, null);
			AnGeo25D.LogE("PAGE_PANORAMA", "PANORAMA_BTN_HIDE");
			return true;
		}
	};

	/**
	 * Showing hides both layouts, slides the strip in and makes it visible at the end, leaving the
	 * off handle invisible. Hiding slides the strip out, then removes it and shows the off handle.
	 */
	public void setGallerHandlerVisible(boolean visible) {

		if(visible){
			mGallerLinearLayout.setVisibility(View.INVISIBLE);
			mGallerHandlerOffLinear.setVisibility(View.INVISIBLE);
			AnimationHelper.slideInFromBottom(mGallerLinearLayout, new AnimationHelper.EmptyAnimationListener(){
				public void onAnimationEnd(Animation animation) {
					mGallerLinearLayout.setVisibility(View.VISIBLE);
				}
			});
		}else{
			AnimationHelper.slideOutToBottom(mGallerLinearLayout, new AnimationHelper.EmptyAnimationListener(){
				public void onAnimationEnd(Animation animation) {
					mGallerLinearLayout.setVisibility(View.GONE);
					mGallerHandlerOffLinear.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Handles the collapsed handle that is shown while the strip is gone.
	 */
	GestureDetector.SimpleOnGestureListener mGestureoffListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			mDragedDistanceoff = 0f;
			return true;
		};

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			mDragedDistanceoff += distanceY;
			// An upward drag of more than 10 pixels on the off handle reopens the gallery, once:
			// the off handle is hidden from then on.
			if (mDragedDistanceoff > 10 && mGallerHandlerOffLinear.getVisibility() == View.VISIBLE) {
				mGallerLinearLayout.setVisibility(View.INVISIBLE);
				mGallerHandlerOffLinear.setVisibility(View.INVISIBLE);
				AnimationHelper.slideInFromBottom(mGallerLinearLayout, new AnimationHelper.EmptyAnimationListener(){
					public void onAnimationEnd(Animation animation) {
						mGallerLinearLayout.setVisibility(View.VISIBLE);
						// The flag is only set when the animation ends, so a tap during the slide
						// still sees false and toggles toward showing.
						mGalleryVisible = true ;
					}
				});
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap here uses the same toggle as the visible handle.
			mGalleryVisible = !mGalleryVisible;
			setGallerHandlerVisible(mGalleryVisible);
			
			UtilTools.addClickLog(LogConfig.PAGE_PANORAMA, LogConfig.PANORAMA_BTN_HIDE, null);
			AnGeo25D.LogE("PAGE_PANORAMA", "PANORAMA_BTN_HIDE");
			return true;
		}
	};

	private void changeContentHeight(float dragedDistance) {
		AnGeo25D.LogE("GalleryFragment", "distance   :" + dragedDistance);
		// Any accumulated drag under 1 pixel, including a downward one, slides the shown gallery
		// out, once: it counts as hidden from then on.
		if (dragedDistance < 1f && mGalleryVisible) {
			// Cleared before the animation so that later scroll events in the same drag do not
			// start a second slide-out. For example, moves of +3 and then -4 sum to -1 and start
			// the slide-out once.
			mGalleryVisible = false;
			AnimationHelper.slideOutToBottom(mGallerLinearLayout, new AnimationHelper.EmptyAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					mGallerLinearLayout.setVisibility(View.GONE);
					mGallerHandlerOffLinear.setVisibility(View.VISIBLE);
					mGalleryVisible = false;
				}
			});
		}
	}
	
}
