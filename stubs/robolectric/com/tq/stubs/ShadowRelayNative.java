/*
 * Stand-in for the native engine libEnvRelay, which is not part of this source tree: a Robolectric
 * shadow of RelayNative's natives. It draws and plays nothing; it prints each call that the Java
 * shell makes into the engine, with its arguments, and keeps them for a test to read. InitEngine
 * answers 1 when the resource folder that it is given exists, else 0; the touch and gesture calls
 * answer that they were handled.
 */
package com.tq.stubs;

import com.tq.impt.RelayNative;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RelayNative.class)
public class ShadowRelayNative {
	private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** The calls so far, each as Name(arg, arg, ...). */
	public static List<String> getCalls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	/** Robolectric resets only its own shadows between tests, so InstalledApp calls this first. */
	public static void reset() {
		calls.clear();
	}

	/** A call as it is kept: Name(arg, arg, ...). */
	public static String call(String name, Object... args) {
		return name + "(" + Arrays.toString(args).replaceAll("^\\[|\\]$", "") + ")";
	}

	private static void record(String name, Object... args) {
		String call = call(name, args);
		System.out.println("engine: " + call);
		calls.add(call);
	}

	@Implementation
	protected static int InitEngine(int nWidth, int nHeight, int nFrameRate, boolean bUseExtendedStencil,
			String strResPath, String strRecordPath, String strSoPath) {
		record("InitEngine", nWidth, nHeight, nFrameRate, bUseExtendedStencil, strResPath, strRecordPath, strSoPath);
		return new File(strResPath).isDirectory() ? 1 : 0;
	}

	@Implementation
	protected static void DestroyEngine() { record("DestroyEngine"); }

	@Implementation
	protected static void Resize(int nWidth, int nHeight) { record("Resize", nWidth, nHeight); }

	@Implementation
	protected static void Render() { record("Render"); }

	@Implementation
	protected static void OnAutoPatch(int inewVersion) { record("OnAutoPatch", inewVersion); }

	@Implementation
	protected static void OnLogin(int result, String userid) { record("OnLogin", result, userid); }

	@Implementation
	protected static void OnLogout() { record("OnLogout"); }

	@Implementation
	protected static void OnInputString(String s) { record("OnInputString", s); }

	@Implementation
	protected static boolean OnTouchEvent(int nPointerId, float fX, float fY, long lDownTime, long lEventTime) {
		record("OnTouchEvent", nPointerId, fX, fY, lDownTime, lEventTime);
		return true;
	}

	@Implementation
	protected static boolean OnSingleTap(int nPointerId, float fX, float fY, long lDownTime, long lEventTime) {
		record("OnSingleTap", nPointerId, fX, fY, lDownTime, lEventTime);
		return true;
	}

	@Implementation
	protected static boolean OnDoubleTap(int nPointerId, float fX, float fY, long lDownTime, long lEventTime) {
		record("OnDoubleTap", nPointerId, fX, fY, lDownTime, lEventTime);
		return true;
	}

	@Implementation
	protected static void OnLongPress(int nPointerId, float fX, float fY, long lDownTime, long lEventTime) {
		record("OnLongPress", nPointerId, fX, fY, lDownTime, lEventTime);
	}

	@Implementation
	protected static boolean OnFling(int nPointerId1, float fX1, float fY1, long lDownTime1, long lEventTime1,
			int nPointerId2, float fX2, float fY2, long lDownTime2, long lEventTime2, float fVelocityX, float fVelocityY) {
		record("OnFling", nPointerId1, fX1, fY1, lDownTime1, lEventTime1, nPointerId2, fX2, fY2, lDownTime2, lEventTime2, fVelocityX, fVelocityY);
		return true;
	}

	@Implementation
	protected static void OnScale(float focusX, float focusY, long lDownTime, long lEventTime, float currentSpan) {
		record("OnScale", focusX, focusY, lDownTime, lEventTime, currentSpan);
	}
}
