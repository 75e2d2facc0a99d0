/*
 * Starts the activity through InstalledApp and checks what start-up leaves behind. That covers the
 * platform id and key read from the settings, the three folders GameRender uses, and the resources
 * unpacked and stamped. It also expects a GameView as the first content view and the id and key
 * passed on to the platform.
 */
package com.tq.env;

import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdAppInfo;
import com.tq.stubs.InstalledApp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainStartTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	@Test
	public void startReadsTheSettingsUnpacksTheResourcesAndShowsTheGame() {
		// Blanked first, so the assertions show that start-up set these values and they are not
		// left over from another test.
		NDCommplatformLib.APP_ID = 0;
		NDCommplatformLib.APP_KEY = "";
		GameRender.RESFILE_PATH = GameRender.REC_DAT_PATH = GameRender.SO_PATH = "";

		ActivityMain activity = app.start();

		assertEquals(100, NDCommplatformLib.APP_ID);
		assertEquals("richistan-app-key", NDCommplatformLib.APP_KEY);
		assertEquals(InstalledApp.APP_FOLDER + "/res", GameRender.RESFILE_PATH);
		assertEquals(InstalledApp.APP_FOLDER + "/record", GameRender.REC_DAT_PATH);
		assertEquals(InstalledApp.APP_FOLDER + "/lib", GameRender.SO_PATH);
		assertTrue(new File(GameRender.REC_DAT_PATH).isDirectory());
		assertTrue(new File(GameRender.RESFILE_PATH, "res/placeholder.txt").isFile());
		// The resource folder carries version stamp 1, which CopyAssets writes as its modification
		// time.
		assertEquals(1L, new File(GameRender.RESFILE_PATH).lastModified());

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameView);

		NdAppInfo appInfo = NdCommplatform.getInstance().getAppInfo();
		assertEquals(100, appInfo.getAppId());
		assertEquals("richistan-app-key", appInfo.getAppKey());
	}
}
