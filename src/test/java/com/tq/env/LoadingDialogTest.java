/*
 * Checks the activity's loading dialog. showLoading shows an indeterminate ProgressDialog that the
 * user cannot cancel. hideLoading closes it, and does nothing when no dialog was shown.
 */
package com.tq.env;

import android.app.ProgressDialog;

import com.tq.stubs.InstalledApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	@Test
	public void showLoadingShowsAnIndeterminateDialogThatHideLoadingCloses() {
		ActivityMain activity = app.start();
		activity.showLoading();

		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.isIndeterminate());
		assertFalse(shadowOf(dialog).isCancelable());

		activity.hideLoading();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void hideLoadingWithNoDialogDoesNothing() {
		app.start().hideLoading();
		// No dialog was ever created, and hideLoading made none.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
