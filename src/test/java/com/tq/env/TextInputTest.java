/*
 * Checks the text box the engine asks for through RelayNative.doEditFocusChg. The box is added as
 * the last content child with the given text, focused, with the soft keyboard up. Its text goes
 * back to the engine as OnInputString on enter or back. The type number picks the kind of box, and
 * a flag of 0 hides it again. With no activity registered, the engine's view requests add nothing.
 */
package com.tq.env;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tq.impt.RelayNative;
import com.tq.stubs.InstalledApp;
import com.tq.stubs.ShadowRelayNative;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	private ActivityMain activity;
	private ViewGroup content;

	@Before
	public void startApp() {
		activity = app.start();
		content = activity.findViewById(android.R.id.content);
	}

	private EditText askForText(String text, int type) {
		// The third argument picks the kind of box and the last one, 1, asks for focus. The box is
		// read as the newest content child once the looper has run.
		RelayNative.doEditFocusChg(text, 16, type, 1);
		ShadowLooper.idleMainLooper();
		return (EditText) content.getChildAt(content.getChildCount() - 1);
	}

	private boolean keyboardShown() {
		// Robolectric's input method shadow tracks whether the soft keyboard is shown.
		return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	@Test
	public void enterSendsTheTextToTheEngineAndHidesTheKeyboard() {
		EditText edit = askForText("player", 0);
		assertEquals("player", edit.getText().toString());
		assertTrue(edit.hasFocus());
		assertTrue(keyboardShown());

		edit.setText("player one");
		// Enter sends the text as changed since, not the text the box was given, and hides the
		// keyboard.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

		assertEquals(Arrays.asList("OnInputString(player one)"), ShadowRelayNative.getCalls());
		assertFalse(keyboardShown());
	}

	@Test
	public void backInTheBoxSendsTheTextToo() {
		EditText edit = askForText("1234", 2);
		// Back inside the box sends its text as well.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(Arrays.asList("OnInputString(1234)"), ShadowRelayNative.getCalls());
	}

	@Test
	public void theKeyboardTypePicksPasswordNumberOrTextBoxes() {
		// Type 1 masks the text as a password, 2 and 3 give number boxes, 4 gives plain text.
		assertTrue(askForText("secret", 1).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(InputType.TYPE_CLASS_NUMBER, askForText("", 2).getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, askForText("", 3).getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT, askForText("", 4).getInputType());
	}

	@Test
	public void flagZeroReleasesTheFocusAndHidesTheBox() {
		EditText edit = askForText("player", 0);
		// Flag 0 hides the same box instead of removing it and takes its focus away.
		RelayNative.doEditFocusChg("", 16, 0, 0);
		ShadowLooper.idleMainLooper();

		assertEquals(View.INVISIBLE, edit.getVisibility());
		assertFalse(edit.hasFocus());
	}

	@Test
	public void withNoActivityRegisteredTheEngineRequestsDoNothing() {
		int views = content.getChildCount();
		// With no activity registered, none of the three requests may add a view.
		RelayNative.setActivityMain(null);
		RelayNative.doEditFocusChg("player", 16, 0, 1);
		RelayNative.doOpenURL("https://example.com/");
		RelayNative.doEditChgPos(0, 0, 100, 20);
		ShadowLooper.idleMainLooper();

		assertEquals(views, content.getChildCount());
	}
}
