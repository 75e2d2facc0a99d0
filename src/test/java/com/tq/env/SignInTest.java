/*
 * Checks how sign-in results reach the engine. A success reports OnLogin with code 0 and the
 * platform's uin, code -12 kills the process, and any other failure shows a toast and tells the
 * engine nothing. It also covers the version check made at start-up and the answers
 * NDCommplatformLib gives with no current activity.
 */
package com.tq.env;

import android.os.Process;

import com.nd.commplatform.NdCommplatform;
import com.tq.impt.RelayNative;
import com.tq.stubs.InstalledApp;
import com.tq.stubs.ShadowRelayNative;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	private final NdCommplatform platform = NdCommplatform.getInstance();

	/**
	 * Unlike AccountTest's helper, this keeps the recorded engine calls, because they are what
	 * these tests check.
	 */
	private void signIn() {
		RelayNative.doLogin();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aSignedInUserIsReportedToTheEngine() {
		app.start();
		signIn();

		assertTrue(platform.isLogined());
		assertEquals(Arrays.asList("OnLogin(0, " + platform.getLoginUin() + ")"), ShadowRelayNative.getCalls());
	}

	@Test
	public void aSignInWhileSignedInReportsTheSameUserAgain() {
		app.start();
		signIn();
		signIn();

		String user = "OnLogin(0, " + platform.getLoginUin() + ")";
		// Each successful ndLogin numbers a new uin, so two equal entries mean the second request
		// reported the signed-in user without a fresh ndLogin.
		assertEquals(Arrays.asList(user, user), ShadowRelayNative.getCalls());
	}

	@Test
	public void aFailedVersionCheckShowsAToastAndTheNextSignInChecksAgain() {
		// Set before start, because the version check runs during start-up and its failure shows
		// the toast.
		platform.setVersionCheckCode(-1);
		app.start();
		assertEquals("网络异常或者服务端出错", ShadowToast.getTextOfLatestToast());

		// login answers -1 right away; the result comes later through the looper, and with the
		// check failing nobody gets signed in.
		assertEquals(-1, NDCommplatformLib.login());
		ShadowLooper.idleMainLooper();
		assertFalse(platform.isLogined());

		platform.setVersionCheckCode(0);
		// The check now passes, so the same call checks again and then signs in.
		assertEquals(-1, NDCommplatformLib.login());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("OnLogin(0, " + platform.getLoginUin() + ")"), ShadowRelayNative.getCalls());
	}

	@Test
	public void aCancelledSignInEndsTheProcess() {
		app.start();
		// -12 is the cancel code; it kills the process instead of telling the engine.
		platform.setLoginCode(-12);
		signIn();

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void anotherFailureShowsAToastAndTellsTheEngineNothing() {
		app.start();
		platform.setLoginCode(-3);
		signIn();

		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), ShadowRelayNative.getCalls());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void withNoActivityTheAccountCallsAnswerMinusOne() {
		app.start();
		signIn();
		// With no current activity, each account call answers -1 and isLogined answers false, even
		// though the platform is signed in.
		NDCommplatformLib.setCurrentActivity(null);

		assertEquals(-1, NDCommplatformLib.login());
		assertEquals(-1, NDCommplatformLib.logout());
		assertEquals(-1, NDCommplatformLib.pay("gold"));
		assertEquals(-1, NDCommplatformLib.enter(0));
		assertFalse(NDCommplatformLib.isLogined());
	}
}
