package com.tq.env;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tq.stubs.ShadowRelayNative;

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

/**
 * The app as a device has it installed: its folder exists (made here when missing, and removed
 * afterwards), and ActivityMain is started as Android starts it.
 */
public class InstalledApp extends ExternalResource {
	static final String APP_FOLDER = "/data/data/com.tq.richistan";

	private boolean madeFolder;
	ActivityController<ActivityMain> controller;

	@Override
	protected void before() {
		ShadowRelayNative.reset();
		File folder = new File(APP_FOLDER);
		madeFolder = !folder.exists() && folder.mkdirs();
	}

	@Override
	protected void after() {
		if (madeFolder) {
			delete(new File(APP_FOLDER));
		}
	}

	static void delete(File file) {
		try (Stream<Path> paths = Files.walk(file.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	ActivityMain start() {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		return controller.get();
	}

	GameView gameView() {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		return (GameView) content.getChildAt(0);
	}

	/** The window system reports the game surface with this size. */
	void reportSurface(int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) gameView()).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
	}
}
