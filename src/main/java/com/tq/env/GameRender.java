/*
 * Forwards surface callbacks to the native engine. Creation starts it with the resource, record
 * and library paths that ActivityMain fills in; the other callbacks resize, render each frame and
 * destroy it.
 */
package com.tq.env;

import android.content.Context;
import android.util.Log;

import com.tq.base.C3SurfaceView;
import com.tq.impt.RelayNative;

public class GameRender  implements C3SurfaceView.Renderer
{
	public static String  RESFILE_PATH = "";
	public static String  SO_PATH = "";
	public static String  REC_DAT_PATH = "";
	
	public GameRender(Context context) {}

	public void onSurfaceCreated(int width, int height)
	{
		// Trigger Engine
		if (1 != RelayNative.InitEngine(width, height, 32820, false, RESFILE_PATH+"/", REC_DAT_PATH + "/", SO_PATH))
		{
			Log.d("EnvRelay", "InitEngine failed!");
		}
		else
		{
			// Reached only when InitEngine returns 1; any other value is logged.
			RelayNative.OnAutoPatch(0);
		}
	}
	public void onSurfaceChanged(int width, int height) 
	{
		// Resize
		RelayNative.Resize(width, height);
	}
	
	public void onDrawFrame()
	{
		RelayNative.Render ();
	}
	
	public void onFinish()
	{
		RelayNative.DestroyEngine();
	}

}
