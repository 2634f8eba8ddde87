/*
 * Static helpers that start a one-shot animation on a view and report to an optional listener. The
 * slides move by the view's current width or height in pixels over 300 ms, the fade runs 5000 ms
 * and scale 1000 ms. None sets fillAfter, so after an animation ends the view is drawn at its
 * layout position and full opacity again; hiding it after a slide-out is up to the listener.
 */
package com.autonavi.angeo25d.api.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

	private static final String TAG = AnimationHelper.class.getSimpleName();

	/**
	 * 默认动画持续时间
	 */
	private static final long ANIM_DURATION = 300;
    private static final long ANIM_DURATION_FADEOUT = 5000;
	
	/**
	 * Starts one full height above and ends in place: for a 200 px tall view the Y offset goes
	 * from -200 to 0. Before layout getHeight returns 0 and the view does not move.
	 */
	public static void slideInFromTop(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f,
				-view.getHeight(), 0.0f);
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}

	public static void slideInFromRight(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(view.getWidth(), 0.0f,
				0.0f, 0.0f);
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}

	public static void slideInFromLeft(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(-view.getWidth(), 0.0f,
				0.0f, 0.0f);
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}

	public static void slideInFromBottom(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f,
				view.getHeight(), 0.0f);
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}
	
	/**
	 * The slide-outs mirror the slide-ins: they start at offset 0 and end one full width or height
	 * away in the named direction.
	 */
	public static void slideOutToBottom(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				view.getHeight());
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}
	
	public static void slideOutToRight(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(0.0f,
				view.getWidth(), 0.0f, 0.0f);
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}
	
	public static void slideOutToLeft(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(0.0f,
				-view.getWidth(), 0.0f, 0.0f);
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}
	
	public static void slideOutToTop(View view, EmptyAnimationListener listener) {
		TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-view.getHeight());
		slide.setAnimationListener(listener);
		slide.setDuration(ANIM_DURATION);
		view.startAnimation(slide);
	}
    
    public static void slide25DfadeOut(View view, EmptyAnimationListener listener) {
        // Fades to 0.1 rather than 0, so the view stays faintly visible throughout.
        AlphaAnimation slide = new AlphaAnimation(1.0f, 0.1f);
        slide.setAnimationListener(listener);
        slide.setDuration(ANIM_DURATION_FADEOUT);
        view.startAnimation(slide);
    }
	
	public static void scale(View view, float fromX, float toX, float fromY, float toY,
			float pivotX, float pivotY, EmptyAnimationListener listener) {
		// This constructor treats pivotX and pivotY as absolute pixel offsets from the view's left
		// and top edges, not fractions of its size.
		ScaleAnimation scale = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
		scale.setAnimationListener(listener);
		scale.setDuration(1000);
		view.startAnimation(scale);
	}

    /**
     * No-op listener; callers subclass it and override only the callbacks they need, since every
     * helper here takes this type.
     */
    public static class EmptyAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
}
