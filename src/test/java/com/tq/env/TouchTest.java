/*
 * Sends touch events to the activity and checks the engine calls ShadowRelayNative recorded. Each
 * raw touch is reported as OnTouchEvent, and gestures read from the touches as single tap, double
 * tap, long press, fling or pinch scale. All events in a test share the down time taken in setup,
 * so expected calls are built with ShadowRelayNative.call from down plus offsets. Idling the main
 * looper for a second lets delayed gesture callbacks fire.
 */
package com.tq.env;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.tq.stubs.InstalledApp;
import com.tq.stubs.ShadowRelayNative;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tq.stubs.ShadowRelayNative.call;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	private ActivityMain activity;
	private long down;

	@Before
	public void startApp() {
		activity = app.start();
		down = SystemClock.uptimeMillis();
	}

	private void touch(long time, int action, float x, float y) {
		// A single-pointer event: down is the gesture's start time, time is this event's own time.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
	}

	private void pinch(long time, int action, float x0, float x1) {
		// Two fingers with ids 0 and 1 on the line y = 300, differing only in x.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 300;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Two pointers from the arrays above, marked as coming from a touchscreen.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	@Test
	public void aTapReachesTheEngineAsTouchesNoFasterThanTheDelayThenAsASingleTap() {
		// The two dispatches must take at least 100 ms together, so each touch is expected to
		// block for at least its 50 ms delay.
		long start = System.nanoTime();
		touch(down, MotionEvent.ACTION_DOWN, 100, 200);
		touch(down + 50, MotionEvent.ACTION_UP, 100, 200);
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(2 * 50));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The leading 0 is the pointer. Each OnTouchEvent carries the down time and its own event
		// time, while OnSingleTap carries the down event, so both its times are down.
		assertEquals(Arrays.asList(
				call("OnTouchEvent", 0, 100f, 200f, down, down),
				call("OnTouchEvent", 0, 100f, 200f, down, down + 50),
				call("OnSingleTap", 0, 100f, 200f, down, down)), ShadowRelayNative.getCalls());
	}

	@Test
	public void aSecondTapSoonAfterIsADoubleTap() {
		touch(down, MotionEvent.ACTION_DOWN, 100, 200);
		touch(down + 50, MotionEvent.ACTION_UP, 100, 200);
		// 100 ms after the first lift and only a couple of pixels away, the second tap makes a
		// double tap. It is reported with the first press's place and time, and no single tap is
		// reported.
		touch(down + 150, MotionEvent.ACTION_DOWN, 102, 201);
		touch(down + 200, MotionEvent.ACTION_UP, 102, 201);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		List<String> calls = ShadowRelayNative.getCalls();
		assertTrue(calls.contains(call("OnDoubleTap", 0, 100f, 200f, down, down)));
		assertTrue(calls.stream().noneMatch(c -> c.startsWith("OnSingleTap")));
	}

	@Test
	public void aHeldPressIsALongPress() {
		touch(down, MotionEvent.ACTION_DOWN, 100, 200);
		// The press is held for a second without lifting.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertTrue(ShadowRelayNative.getCalls().contains(call("OnLongPress", 0, 100f, 200f, down, down)));
	}

	@Test
	public void aQuickSwipeIsAFling() {
		// 400 px to the right in 20 ms with no vertical change, so the x velocity must be positive
		// and the y velocity zero.
		touch(down, MotionEvent.ACTION_DOWN, 100, 100);
		touch(down + 10, MotionEvent.ACTION_MOVE, 300, 100);
		touch(down + 20, MotionEvent.ACTION_UP, 500, 100);

		List<String> calls = ShadowRelayNative.getCalls();
		String fling = calls.get(calls.size() - 1);
		// The call string with its last character swapped for ", " is the expected start of
		// OnFling: start event, pointer 0, end event. What follows it is the two velocities.
		String events = call("OnFling", 0, 100f, 100f, down, down, 0, 500f, 100f, down, down + 20);
		events = events.substring(0, events.length() - 1) + ", ";
		assertTrue(fling, fling.startsWith(events));
		String[] velocities = fling.substring(events.length(), fling.length() - 1).split(", ");
		assertTrue(fling, Float.parseFloat(velocities[0]) > 0);
		assertEquals(0f, Float.parseFloat(velocities[1]), 0f);
	}

	@Test
	public void twoPointersMovingApartArePinchScaling() {
		// Pointer 0 goes down at x = 100 and pointer 1 joins at x = 400, so the fingers start 300
		// apart around x = 250.
		touch(down, MotionEvent.ACTION_DOWN, 100, 300);
		pinch(down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 400f);
		pinch(down + 20, MotionEvent.ACTION_MOVE, 50f, 450f);
		pinch(down + 30, MotionEvent.ACTION_MOVE, 0f, 500f);

		List<String> calls = ShadowRelayNative.getCalls();
		// Pointer 1's raw move is reported under index 1 at its own x of 500.
		assertTrue(calls.contains(call("OnTouchEvent", 1, 500f, 300f, down, down + 30)));
		// The focus stays at (250, 300) while the span grows from 300 to 400 and then to 500; each
		// OnScale carries the span at that moment.
		assertTrue(calls.contains(call("OnScale", 250f, 300f, down, down + 20, 400f)));
		assertTrue(calls.contains(call("OnScale", 250f, 300f, down, down + 30, 500f)));
	}
}
