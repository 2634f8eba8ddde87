// Stand-in for the device's GL surface: Robolectric has no EGL, so the renderer's callbacks and the
// queued events run on the main looper instead of a GL thread (GL10 and EGLConfig are null).
package com.amap.basev2.map25d.host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The real view never gets a renderer (so it starts no GL thread); a frame is drawn when the
 * renderer is set, the view's size changes, on requestRender and on resume. As on a device, a
 * pause drops the surface (and the context unless it is preserved) and a detach ends both; events
 * queued while detached are dropped.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	@RealObject
	private GLSurfaceView glView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GLSurfaceView.Renderer renderer;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean created;
	private boolean paused;
	private boolean detached;
	private boolean framePending;
	private int surfaceWidth;
	private int surfaceHeight;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer r) {
		// A second call is accepted here, unlike Android's GLSurfaceView, which throws
		// IllegalStateException.
		renderer = r;
		glView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
					requestFrame();
				}
			}
		});
		glView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				detached = false;
				requestFrame();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				detached = true;
				dropSurface(false);
			}
		});
		requestFrame();
	}

	@Implementation
	protected void setRenderMode(int mode) {
		// The mode is only stored. Frames come only on request even in RENDERMODE_CONTINUOUSLY,
		// unlike Android, which then redraws continuously.
		renderMode = mode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
		requestFrame();
	}

	@Implementation
	protected void onPause() {
		paused = true;
		dropSurface(glView.getPreserveEGLContextOnPause());
	}

	@Implementation
	protected void onResume() {
		paused = false;
		requestFrame();
	}

	@Implementation
	protected void queueEvent(final Runnable r) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!detached) {
					r.run();
				}
			}
		});
	}

	private void dropSurface(boolean keepContext) {
		created = created && keepContext;
		surfaceWidth = 0;
		surfaceHeight = 0;
	}

	private void requestFrame() {
		if (framePending) {
			return;
		}
		framePending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				framePending = false;
				drawFrame();
			}
		});
	}

	private void drawFrame() {
		if (renderer == null || paused || detached) {
			return;
		}
		if (!created) {
			created = true;
			renderer.onSurfaceCreated(null, null);
		}
		int w = glView.getWidth();
		int h = glView.getHeight();
		if (w == 0 || h == 0) {
			DisplayMetrics dm = glView.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		if (w != surfaceWidth || h != surfaceHeight) {
			surfaceWidth = w;
			surfaceHeight = h;
			renderer.onSurfaceChanged(null, w, h);
		}
		renderer.onDrawFrame(null);
	}
}
