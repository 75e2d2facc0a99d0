/*
 * Starts the app here, where Android itself is Robolectric: it installs the app's folder as a device
 * would, builds ActivityMain as Android starts it, reports the game surface through Robolectric's
 * fake SurfaceHolder (the GPU stand-in then runs the renderer), then destroys the activity. The
 * engine stand-in prints each call into the engine. Run it with: mvn -B test -Dtest=StartApp
 */
package com.tq.stubs;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tq.env.ActivityMain;
import com.tq.env.GameRender;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		File appFolder = new File("/data/data/com.tq.richistan");
		boolean installed = !appFolder.exists() && appFolder.mkdirs();
		try {
			ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
			try (Stream<Path> paths = Files.walk(new File(GameRender.RESFILE_PATH).toPath())) {
				paths.filter(Files::isRegularFile).forEach(path -> System.out.println("unpacked: " + path));
			}

			ViewGroup content = controller.get().findViewById(android.R.id.content);
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) content.getChildAt(0)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
			holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 480);
			controller.pause().stop().destroy();
		} finally {
			if (installed) {
				try (Stream<Path> paths = Files.walk(appFolder.toPath())) {
					paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
	}
}
