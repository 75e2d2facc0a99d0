/*
 * Part of the Android stand-in (Robolectric): installs the app as a device would, making its folder
 * /data/data/com.tq.richistan when missing (and removing what it made afterwards), and starts
 * ActivityMain as Android starts it. The tests and StartApp use it.
 */
package com.tq.stubs;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.tq.env.ActivityMain;
import com.tq.env.GameView;
import com.tq.env.NDCommplatformLib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

public class InstalledApp extends ExternalResource {
	public static final String APP_FOLDER = "/data/data/com.tq.richistan";

	private File made;    // the topmost folder made here, or null
	public ActivityController<ActivityMain> controller;

	@Override
	protected void before() {
		// A new process: the engine, the SDK and the SDK wrapper's flags start afresh.
		ShadowRelayNative.reset();
		NdCommplatform.getInstance().reset();
		NDCommplatformLib.bCheckVersion = NDCommplatformLib.bNeedLogin = NDCommplatformLib.bCheckFailed = false;
		made = null;
		for (File folder = new File(APP_FOLDER); !folder.exists(); folder = folder.getParentFile()) {
			made = folder;
		}
		new File(APP_FOLDER).mkdirs();
	}

	@Override
	protected void after() {
		if (made != null) {
			delete(made);
		}
	}

	public static void delete(File file) {
		try (Stream<Path> paths = Files.walk(file.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ActivityMain start() {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		return controller.get();
	}

	public GameView gameView() {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		return (GameView) content.getChildAt(0);
	}

	/** The window system reports the game surface with this size. */
	public void reportSurface(int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) gameView()).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
	}
}
