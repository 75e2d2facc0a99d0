/*
 * Presses the back key on the started activity and checks its outcomes. While the web page is
 * shown, back steps through the page's history and then hides the page. Otherwise it opens an exit
 * dialog: the positive button kills the process and the negative button only closes the dialog.
 * Other keys are reported as not handled.
 */
package com.tq.env;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tq.impt.RelayNative;
import com.tq.stubs.InstalledApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	private ActivityMain activity;

	@Before
	public void startApp() {
		activity = app.start();
	}

	/**
	 * Idles the main looper after the key, so anything the activity posted, such as the dialog,
	 * has happened before the caller looks.
	 */
	private boolean back() {
		boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		return handled;
	}

	private AlertDialog exitDialog() {
		assertTrue(back());
		// Robolectric keeps the latest AlertDialog; the key must be handled and the dialog
		// showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void confirmingTheExitDialogEndsTheProcess() {
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void cancellingTheExitDialogClosesItAndTheProcessLives() {
		AlertDialog dialog = exitDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backWalksTheWebHistoryThenHidesThePage() {
		RelayNative.doOpenURL("https://example.com/");
		ShadowLooper.idleMainLooper();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The page is expected as the second content child, above the game view.
		WebView webView = (WebView) content.getChildAt(1);
		// Two history entries leave exactly one step to go back.
		shadowOf(webView).pushEntryToHistory("https://example.com/");
		shadowOf(webView).pushEntryToHistory("https://example.com/next");

		// First back: one goBack and the page stays visible.
		assertTrue(back());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertEquals(View.VISIBLE, webView.getVisibility());

		// Second back: no history is left, so the page is hidden and no exit dialog opens.
		assertTrue(back());
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void otherKeysAreLeftToAndroid() {
		// Answering false lets Android handle the key itself.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
