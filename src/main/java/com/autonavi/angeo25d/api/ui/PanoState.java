/*
 * Holds a panorama view's POI id, camera heading, pitch and scale, and two UI flags, and stores
 * them in the private "PanoState" shared-preferences file. save writes every field in one commit,
 * and restore reads them back, using a default for any key that is absent.
 */
package com.autonavi.angeo25d.api.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class PanoState {
    public String poi;

    public float heading;
    public float pitch;
    public float scale;

    public boolean eaglEyeOn;
    public boolean fullscreen;

    public PanoState() {
    }

    public PanoState(String poi, float heading, float pitch, float scale,
            boolean eaglEyeOn, boolean fullscreen) {
        super();
        this.poi = poi;
        this.heading = heading;
        this.pitch = pitch;
        this.scale = scale;
        this.eaglEyeOn = eaglEyeOn;
        this.fullscreen = fullscreen;
    }

    /**
     * Writes under the same keys that restore reads, so the two must be changed together.
     */
    public static void save(Context context, PanoState state) {

        SharedPreferences pref = context.getSharedPreferences("PanoState",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The key is "poiId", not the field name; restore reads the same key.
        editor.putString("poiId", state.poi);

        editor.putFloat("heading", state.heading);
        editor.putFloat("pitch", state.pitch);
        editor.putFloat("scale", state.scale);

        editor.putBoolean("eagleEyeOn", state.eaglEyeOn);
        editor.putBoolean("fullscreen", state.fullscreen);
        // commit writes to disk before returning, so a restore called right after sees these
        // values.
        editor.commit();
    }

    /**
     * Always returns a new object; with no saved file it yields heading 0, pitch 10, scale 1,
     * eagle eye on and not fullscreen.
     */
    public static PanoState restore(Context context) {

        PanoState ps = new PanoState();
        SharedPreferences pref = context.getSharedPreferences("PanoState",
                Context.MODE_PRIVATE);
        ps.poi = pref.getString("poiId", "");

        ps.heading = pref.getFloat("heading", 0);
        ps.pitch = pref.getFloat("pitch", 10);
        ps.scale = pref.getFloat("scale", 1);
        ps.eaglEyeOn = pref.getBoolean("eagleEyeOn", true);
        ps.fullscreen = pref.getBoolean("fullscreen", false);

        return ps;
    }

    @Override
    public String toString() {
        return "PanoState [poi=" + poi + ", heading=" + heading + ", pitch="
                + pitch + ", scale=" + scale + ", eaglEyeOn=" + eaglEyeOn
                + ", fullscreen=" + fullscreen + "]";
    }

}
