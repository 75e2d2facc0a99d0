/*
 * Reports a surface size through InstalledApp and checks, in order, the engine calls
 * ShadowRelayNative recorded, from start through destroy.
 */
package com.tq.env;

import com.tq.stubs.InstalledApp;
import com.tq.stubs.ShadowRelayNative;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GameSurfaceTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	@Test
	public void theSurfaceStartsTheEngineDrawsAndDestroyEndsIt() {
		app.start();
		// 800 by 480 reaches InitEngine and then Resize; the res and record paths get a trailing
		// slash, the lib path none.
		app.reportSurface(800, 480);

		String folder = InstalledApp.APP_FOLDER;
		assertEquals(Arrays.asList(
				"InitEngine(800, 480, 32820, false, " + folder + "/res/, " + folder + "/record/, " + folder + "/lib)",
				"OnAutoPatch(0)", "Resize(800, 480)", "Render()"), ShadowRelayNative.getCalls());

		app.controller.pause().stop().destroy();
		// Index 4 comes right after the four start-up calls: taking the activity down destroys the
		// engine.
		assertEquals("DestroyEngine()", ShadowRelayNative.getCalls().get(4));
	}

	@Test
	public void withoutTheResourcesTheEngineFailsAndNoPatchFollows() {
		app.start();
		// With the resource folder deleted, InitEngine fails, so no OnAutoPatch follows and Resize
		// is the second call.
		InstalledApp.delete(new File(GameRender.RESFILE_PATH));
		app.reportSurface(800, 480);

		assertFalse(ShadowRelayNative.getCalls().contains("OnAutoPatch(0)"));
		assertEquals("Resize(800, 480)", ShadowRelayNative.getCalls().get(1));
	}
}
