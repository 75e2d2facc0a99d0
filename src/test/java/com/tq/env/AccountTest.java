/*
 * Drives the account requests the engine sends through RelayNative (sign-out, pay, the platform
 * centre and exit) against the NdCommplatform singleton. Each test checks what the platform kept
 * and, through ShadowRelayNative, what reached the engine. The platform answers through the main
 * looper, so each request is followed by idling it. The centre is opened from its own thread,
 * which runCentreThread waits for.
 */
package com.tq.env;

import android.os.Looper;
import android.os.Process;

import com.nd.commplatform.NdCommplatform;
import com.tq.impt.RelayNative;
import com.tq.stubs.InstalledApp;
import com.tq.stubs.ShadowRelayNative;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-out, pay, the platform centre and exit, as the engine asks for them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	/**
	 * The same singleton the app uses, so tests can set its answer codes and read back what it
	 * kept.
	 */
	private final NdCommplatform platform = NdCommplatform.getInstance();

	@Before
	public void startSignedOut() {
		app.start();
	}

	private void signIn() {
		// Signs in with the default code 0, runs the answer, then clears the recorded engine
		// calls, so assertions see only calls made after the sign-in.
		RelayNative.doLogin();
		ShadowLooper.idleMainLooper();
		ShadowRelayNative.reset();
	}

	/** Waits for the centre's own thread to have asked the main looper for something, then runs it. */
	private void runCentreThread() throws InterruptedException {
		// Waits at most five seconds and stops early once the main looper has work queued or the
		// centre flag has left -1. The final idle then runs whatever was queued.
		long until = System.currentTimeMillis() + 5000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && platform.getPlatformFlag() == -1 && System.currentTimeMillis() < until) {
			Thread.sleep(5);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void signOutSignsOutOnThePlatformAndTellsTheEngine() {
		signIn();
		RelayNative.doLogout();
		ShadowLooper.idleMainLooper();

		// ndLogout keeps the flag it is passed, so 1 is the flag the app signs out with.
		assertEquals(1, platform.getLogoutFlag());
		assertFalse(platform.isLogined());
		assertEquals(Arrays.asList("OnLogout()"), ShadowRelayNative.getCalls());
	}

	@Test
	public void signOutWhenNobodyIsSignedInStillTellsTheEngine() {
		RelayNative.doLogout();
		ShadowLooper.idleMainLooper();

		// -1 is the flag's reset value, so the platform was never asked to sign out, yet OnLogout
		// still reached the engine.
		assertEquals(-1, platform.getLogoutFlag());
		assertEquals(Arrays.asList("OnLogout()"), ShadowRelayNative.getCalls());
	}

	@Test
	public void payAsksThePlatformWithAFreshOrderIdAndTheDescription() {
		signIn();
		RelayNative.doProcPay("100 gold");
		ShadowLooper.idleMainLooper();
		String firstOrder = platform.getLastOrderId();
		RelayNative.doProcPay("100 gold");
		ShadowLooper.idleMainLooper();

		assertEquals("100 gold", platform.getLastPayDescription());
		// The round trip through UUID.fromString shows the order id is a UUID in canonical form,
		// and the second pay must get a different one.
		assertEquals(firstOrder, UUID.fromString(firstOrder).toString());
		assertNotEquals(firstOrder, platform.getLastOrderId());
	}

	@Test
	public void payWhenSignedOutSignsInFirstAndPaysOnlyOnSuccess() {
		// Code -3 makes the sign-in fail, so no payment is made and no order id is kept.
		platform.setLoginCode(-3);
		RelayNative.doProcPay("100 gold");
		ShadowLooper.idleMainLooper();
		assertNull(platform.getLastOrderId());

		// With code 0 the same request signs in first and then pays.
		platform.setLoginCode(0);
		RelayNative.doProcPay("100 gold");
		ShadowLooper.idleMainLooper();
		assertTrue(platform.isLogined());
		assertEquals("100 gold", platform.getLastPayDescription());
	}

	@Test
	public void thePlatformCentreOpensWithTheFlag() throws InterruptedException {
		signIn();
		RelayNative.doEnterPlatform(3);
		runCentreThread();

		assertEquals(3, platform.getPlatformFlag());
	}

	@Test
	public void thePlatformCentreWhenSignedOutSignsInFirstAndOpensOnlyOnSuccess() throws InterruptedException {
		platform.setLoginCode(-3);
		RelayNative.doEnterPlatform(3);
		runCentreThread();
		// -1 is the reset value: the centre was not opened.
		assertEquals(-1, platform.getPlatformFlag());

		platform.setLoginCode(0);
		RelayNative.doEnterPlatform(3);
		runCentreThread();
		assertTrue(platform.isLogined());
		assertEquals(3, platform.getPlatformFlag());
	}

	@Test
	public void exitEndsTheProcess() {
		// No looper is idled, so doExit is expected to kill the process directly.
		RelayNative.doExit();

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
