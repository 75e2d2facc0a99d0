package com.tq.env;

import android.content.Context;

import com.tq.base.C3SurfaceView;

/**
 * The view that shows the game: a C3SurfaceView drawn by a GameRender.
 */
public class GameView extends C3SurfaceView
{
	public GameView(Context context)
	{
		super(context);
		setRenderer(new GameRender(context));
	}
}
