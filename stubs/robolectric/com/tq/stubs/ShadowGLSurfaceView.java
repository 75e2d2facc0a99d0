/*
 * Stand-in for the GPU and GLSurfaceView's drawing thread: Robolectric has no EGL and draws nothing.
 * This Robolectric shadow runs the renderer's calls on the calling thread, with no GL context, as
 * the window system reports the surface through Robolectric's fake SurfaceHolder: a new surface
 * creates the "context" (onSurfaceCreated), each size is passed on (onSurfaceChanged) and a frame is
 * drawn (onDrawFrame). Queued events run before each frame and when the view is paused, as the
 * drawing thread runs them before it lets its context go.
 */
package com.tq.stubs;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	private GLSurfaceView.Renderer renderer;
	private final List<Runnable> events = new ArrayList<Runnable>();
	private boolean hasSurface = false;
	private boolean hasContext = false;
	private boolean paused = true;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		events.add(r);
	}

	@Implementation
	protected void onResume() {
		paused = false;
	}

	@Implementation
	protected void onPause() {
		runEvents();
		paused = true;
		hasContext = false;
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (paused || !hasSurface) {
			return;
		}
		if (!hasContext) {
			hasContext = true;
			renderer.onSurfaceCreated(null, null);
		}
		renderer.onSurfaceChanged(null, w, h);
		runEvents();
		renderer.onDrawFrame(null);
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void runEvents() {
		while (!events.isEmpty()) {
			events.remove(0).run();
		}
	}
}
