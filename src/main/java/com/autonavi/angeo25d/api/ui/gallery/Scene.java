/*
 * Holds one gallery scene built from JSON; createFromJson copies id, sceneImage, name and short
 * name, then derives the cover URL from the id.
 */
package com.autonavi.angeo25d.api.ui.gallery;

import android.text.TextUtils;

import com.autonavi.angeo25d.api.jni.Exportjni;

import org.json.JSONObject;

/**
 * 场景实体类
 * 
 */
public class Scene {
	/**
	 * Format template with one %s slot that createFromJson fills with the scene id.
	 */
	private static String URL_SCENE_IMAGE = "http://scene.example/AnGeoPanoramaServer?data=image&id=%s&level=6";

    public String id;
    public int sceneImage;
    public String coverUrl;
    public String name;
    public String shortName;

    /**
     * Returns null for null input; missing keys take the optString and optInt defaults instead of
     * throwing.
     */
    public static Scene createFromJson(JSONObject jo) {
        if(jo == null)
            return null;

        Scene scene = new Scene();
        scene.id = jo.optString("id");
        scene.sceneImage= jo.optInt("sceneImage");
        scene.name = jo.optString("scenename");
        if(!TextUtils.isEmpty(scene.name)){
        	
        }
        scene.shortName= jo.optString("shortname");
        String url = String.format(URL_SCENE_IMAGE, scene.id);
        // The native call's result, not the plain formatted URL, is what GalleryItemView loads as
        // the cover.
        scene.coverUrl = Exportjni.nativeEncryptURL(url);
        return scene;
    }

	@Override
	public String toString() {
		return "Scene [id=" + id + ", sceneImage=" + sceneImage + ", coverUrl="
				+ coverUrl + ", name=" + name + ", shortName=" + shortName + "]";
	}
    
}
