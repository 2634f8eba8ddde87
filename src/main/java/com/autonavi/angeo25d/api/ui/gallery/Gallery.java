/*
 * Tracks which panorama the viewer is on and, when the panorama moves to a different gallery,
 * loads that gallery's scene list from the panorama server in the background for the owning
 * GalleryFragment. updateGalleryByPanoId is the entry point. Ids that share the text before their
 * last '/' count as the same gallery and only trigger a highlight; otherwise any running query is
 * cancelled and a new QueryScenesTask started. The task's onPostExecute passes the scenes to the
 * fragment, selectScene forwards the user's choice to the listener, and destroy cancels a pending
 * query.
 */
package com.autonavi.angeo25d.api.ui.gallery;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.amap.plugin.panorama.api.PanoramaPOI;
import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.angeo25d.api.util.UtilTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery  {
	
	private static final String TAG = Gallery.class.getSimpleName();

	/**
	 * Format string for the scene-list request; %s is filled with the POI's view spot list value.
	 */
	public static String GET_VECTOR 		= "http://pano.example/AnGeoPanoramaServer?data=vector&id=%s";
	public static String KEY_VIEW_SPOT_LIST_ID 		= "view_spot_list";
	public static String KEY_VIEW_SPOT_ID 		= "viewSpotId";
	public static String KEY_SCENES 	= "Scenes";
	public static String KEY_POS_INFO 	= "PosInfo";

	/**
	 * Written by the background task from the response and read through getViewSpotId.
	 */
	private String viewSpotId;
	/**
	 * The last id passed to updateGalleryByPanoId; it is null before the first call.
	 */
	private String currentPanoId;
	
	private GalleryFragment fragment;
	private OnGalleryChangeListener listener;
	
	private QueryScenesTask queryPanosTask;
	
	public interface OnGalleryChangeListener {
		public void onGalleryChanged();
		public void OnSceneSelected(Scene scene);
	};
	
	public void setOnGalleryChangeListener(OnGalleryChangeListener listener) {
		this.listener = listener;
	}
	
	@SuppressWarnings("unused")
	private Gallery() {};
	
	/**
	 * Created by GalleryFragment, which passes itself so that results can be delivered back.
	 */
	Gallery(GalleryFragment fragment) {
		this.fragment = fragment;
	}
			
	/**
	 * Compares the parts before the last '/', so "a/b/1" and "a/b/2" match on "a/b". An empty id,
	 * or an id whose '/' is missing or at index 0, gives false, so the first call always fetches.
	 */
	private static boolean isSameGallery(String panoId1, String panoId2) {
		boolean ret = false;
		try {
			if (TextUtils.isEmpty(panoId1) || TextUtils.isEmpty(panoId2))
				return false;
			
			AnGeo25D.LogD(TAG, "p1: " + panoId1 + ", p2: " + panoId2);
			
			int index1 = panoId1.lastIndexOf('/');
			int index2 = panoId2.lastIndexOf('/');
			if ((index1 > 0) && (index2 >0)) {
				String s1 = panoId1.substring(0, index1);
				String s2 = panoId2.substring(0, index2);
				
				ret = s1.equals(s2);
				
			}
		} catch (Exception e) {
			AnGeo25D.LogE(TAG, "isSameGallery: " + e.getMessage());
		}

		return ret;
	}
	
	public void updateGalleryByPanoId(PanoramaPOI poi) {
		if (poi == null)
			return;

		String oldPano = currentPanoId;
		currentPanoId = poi.getId();
		
		if (isSameGallery(oldPano, currentPanoId)) {
			// highlight the scene
			if (fragment != null) {
				fragment.highlightScene(currentPanoId);
			}
			return;
		}
		
		// A cancelled AsyncTask does not run onPostExecute, so an older list cannot overwrite the
		// newer one.
		if (queryPanosTask != null && !queryPanosTask.isCancelled()) {
			queryPanosTask.cancel(true);
			queryPanosTask = null;
		}
		
		queryPanosTask = new QueryScenesTask(poi);
		queryPanosTask.execute();
	}
	
	public String getViewSpotId() {
		return viewSpotId;
	}
	
	private class QueryScenesTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<Scene> scenes = new ArrayList<Scene>();
		private PanoramaPOI poi;
		public QueryScenesTask(PanoramaPOI poi) {
			this.poi = poi;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (scenes != null) {
				scenes.clear();
				// If either value is empty, no request is made, and the fragment still receives an
				// empty list.
				if (!TextUtils.isEmpty(poi.getId()) && !TextUtils.isEmpty(poi.getViewSpotList())) {
					JSONObject jSpotList = UtilTools.executeHttpRequestion(String
							.format(GET_VECTOR, poi.getViewSpotList()));
					if (jSpotList != null) {
						// Stored on the outer Gallery even though this runs on the background
						// thread.
						viewSpotId = jSpotList.optString(KEY_VIEW_SPOT_ID);
						JSONArray jScenes = jSpotList.optJSONArray(KEY_SCENES);

						if (jScenes != null && jScenes.length() > 0) {
							for (int i = 0; i < jScenes.length(); i++) {
								Scene scene = Scene.createFromJson(jScenes
										.optJSONObject(i));
								AnGeo25D.LogD("QueryPanosTask", "Scene: "
										+ scene.toString());
								scenes.add(scene);
							}
							String id = poi.getId();
							// find the current pano position
							if (!TextUtils.isEmpty(id)) {
								int index = -1;
								for (int i = 0; i < scenes.size(); i++) {
									if (id.equals(scenes.get(i).id)) {
										index = i;
										break;
									}
								}
								// Moves the POI's own scene to the front. A match at 3 turns
								// [s0,s1,s2,s3] into [s3,s0,s1,s2]; a match at 0 needs no move,
								// and no match (-1) keeps the server order.
								if (index > 0) {
									Scene current = scenes.get(index);
									scenes.remove(index);
									scenes.add(0, current);
								}
							}
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (poi != null) {
				// Runs on the UI thread, so the fragment may touch its views here.
				fragment.updateScenes(poi.getId(), scenes);
				super.onPostExecute(result);
			}
		}
	}
	
	public void destroy() {
		if (queryPanosTask != null && !queryPanosTask.isCancelled()) {
			queryPanosTask.cancel(true);
			queryPanosTask = null;
		}

	}
	
	/**
	 * Only forwards the choice; the gallery itself does not change until updateGalleryByPanoId is
	 * called with the new POI.
	 */
	public void selectScene(Scene scene) {
		if (listener != null) {
			listener.OnSceneSelected(scene);
		}
	}
	

}
