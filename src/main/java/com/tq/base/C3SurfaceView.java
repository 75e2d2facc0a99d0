package com.tq.base;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's drawing surface. Its Renderer is called on the drawing thread, where the GL context
 * is current: onSurfaceCreated with the surface's size once the surface is there, onSurfaceChanged
 * on each size, onDrawFrame for each frame, and onFinish when the view is paused, before the
 * context goes.
 */
public class C3SurfaceView extends GLSurfaceView
{
	public interface Renderer
	{
		void onSurfaceCreated(int width, int height);
		void onSurfaceChanged(int width, int height);
		void onDrawFrame();
		void onFinish();
	}
	
	private  Renderer  mRenderer = null;
	
	public C3SurfaceView(Context context)
	{
		super(context);
	}
	
	public void setRenderer(final Renderer renderer)
	{
		mRenderer = renderer;
		super.setRenderer(new GLSurfaceView.Renderer()
		{
			// A new GL context waits for the surface's size before the game is told of it.
			private  boolean  bCreated = false;
			
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				bCreated = false;
			}
			
			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				if( !bCreated )
				{
					bCreated = true;
					renderer.onSurfaceCreated(width, height);
				}
				renderer.onSurfaceChanged(width, height);
			}
			
			public void onDrawFrame(GL10 gl)
			{
				renderer.onDrawFrame();
			}
		});
	}
	
	@Override
	public void onPause()
	{
		// Queued events run on the drawing thread before it pauses and lets the context go.
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				mRenderer.onFinish();
			}
		});
		super.onPause();
	}
}
