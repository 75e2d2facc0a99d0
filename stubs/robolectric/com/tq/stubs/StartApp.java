/*
 * Starts the app here, where Android itself is Robolectric: it installs the app as a device would,
 * builds ActivityMain as Android starts it, reports an 800x480 game surface through Robolectric's fake
 * SurfaceHolder (the GPU stand-in then runs the renderer), then destroys the activity. The engine
 * stand-in prints each call into the engine. Run it with: mvn -B test -Dtest=StartApp
 */
package com.tq.stubs;

import com.tq.env.GameRender;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Rule
	public InstalledApp app = new InstalledApp();

	@Test
	public void start() throws Exception {
		app.start();
		try (Stream<Path> paths = Files.walk(new File(GameRender.RESFILE_PATH).toPath())) {
			paths.filter(Files::isRegularFile).forEach(path -> System.out.println("unpacked: " + path));
		}
		app.reportSurface(800, 480);
		app.controller.pause().stop().destroy();
	}
}
