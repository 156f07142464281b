/*
 * Builds an OrientableView over a Game whose scene wraps horizontally with one blank 720x400 tile,
 * and calls onDraw on a 480x320 bitmap canvas; headingDeg changes only when onDraw runs. The
 * joystick test sends touch events to a JoystickView whose listener is the view and reads the
 * view's pan and tilt. The sensor test registers accelerometer, magnetometer and gyroscope sensors
 * with the shadow SensorManager, turns emulator mode off, starts the orientation listener and
 * sends timestamped events. Because emulator mode is static, it is put back to true after every
 * test.
 */
package fenbera.maddruid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.AldeNix.Android.Widgets.Joystick.JoystickView;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.Scene;

import fenbera.empire.city.media.AndroidBackground;

/**
 * How the view is turned: by the joystick (its listener) or by the sensors (its OrientationListener
 * and SensorFusion), as onDraw reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrientableViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * onDraw needs a canvas; a bitmap of 480x320 backs it.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));

	/** A view over a toroidal scene of one blank 720 px tile. */
	private OrientableView view() {
		final MadBitmap tile = new MadBitmap(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888), 1f);
		Scene scene = new Scene();
		// ToroidalX makes the scene wrap along x.
		scene.setMode(Scene.Modes.ToroidalX);
		// Both overrides return the in-memory tile, so every frame lookup gets the same blank
		// bitmap, whatever x and y are.
		scene.setBackgroundImage(new AndroidBackground("scene", context, new String[][] { { "scene" } }) {
			@Override
			public MadBitmap[][] getImage() {
				return new MadBitmap[][] { { tile } };
			}

			@Override
			public MadBitmap getFrame(int x, int y) {
				return tile;
			}
		});
		Game g = new Game();
		g.setScene(scene);
		return new OrientableView(context, g, null, 1f);
	}

	@After
	public void emulatorModeBack() {
		// Runs after every test, including the sensor test that sets the flag false.
		OrientableViewSettings.isEmulatorMode = true;
	}

	private static void touch(JoystickView joystick, int action, float x, float y) {
		// Down time, event time and meta state are 0; the event is recycled only after the
		// joystick has handled it.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		joystick.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void theJoystickTurnsTheViewByItsKnobScaledBySensitivityUntilReleased() {
		OrientableView view = view();
		JoystickView joystick = new JoystickView(context);
		joystick.setOnJostickMovedListener(view);
		joystick.setSensitivity(3);
		// a base of radius 45 around (45, 45)
		joystick.layout(0, 0, 90, 90);

		// The offset from the centre is (15, 30); scaled by 3 over radius 45, this gives pan
		// 15/45*3 = 1 and tilt 30/45*3 = 2.
		touch(joystick, MotionEvent.ACTION_DOWN, 60, 75);
		assertEquals(1, view.pan);
		assertEquals(2, view.tilt);
		// beyond the base the knob stays on its rim
		touch(joystick, MotionEvent.ACTION_MOVE, -300, 45);
		// The offset (-345, 0) is clamped to (-45, 0), so pan is -45/45*3 = -3 and tilt is 0.
		assertEquals(-3, view.pan);
		assertEquals(0, view.tilt);
		view.onDraw(canvas);
		view.onDraw(canvas);
		// Each draw adds pan to the heading: 0 - 3 - 3 = -6.
		assertEquals(-6, view.headingDeg, 0);

		touch(joystick, MotionEvent.ACTION_UP, -300, 45);
		assertEquals(0, view.pan);
		assertEquals(0, view.tilt);
		view.onDraw(canvas);
		// Releasing zeroes pan and tilt, so a further draw leaves the heading at -6.
		assertEquals(-6, view.headingDeg, 0);

		joystick.setSensitivity(2);
		touch(joystick, MotionEvent.ACTION_DOWN, 45, 0);
		assertEquals(0, view.pan);
		// With sensitivity 2, the offset (0, -45) gives tilt -45/45*2 = -2.
		assertEquals(-2, view.tilt);
	}

	@Test
	public void theGyroscopeTurnsTheFusedHeadingAndTheCompassHoldsItsDrift() {
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);
		sensors.addSensor(gyroscope);
		// Set before the view is built and its listener started, so that it turns by the sensors
		// and not by the joystick.
		OrientableViewSettings.isEmulatorMode = false;
		OrientableView view = view();
		view.startOrientationListener();

		// lying flat, its top 30° east of magnetic north
		for (int i = 0; i < 20; i++) {
			send(sensors, accelerometer, 0, 0f, 0f, 9.81f);
			// The horizontal field (-11, 19.05) lies at atan(11/19.05), about 30°, from the y
			// axis.
			send(sensors, magnetometer, 0, -11f, 19.05f, -42f);
		}
		// Timestamps are in nanoseconds: t is 1 s and step is 50 ms.
		long t = 1000000000L, step = 50000000L;
		// The first gyroscope event is at rest and only sets the starting timestamp; the heading
		// then comes from the compass, at 30 within 1°.
		send(sensors, gyroscope, t, 0, 0, 0);
		assertEquals(30, heading(view), 1);

		// turning left at 1 rad/s for 0.2 s
		for (int i = 1; i <= 4; i++)
			send(sensors, gyroscope, t += step, 0, 0, 1f);
		// Four steps of 0.05 s at 1 rad/s about z give 0.2 rad, about 11.5°, so the expected
		// heading is about 18.5°.
		assertEquals(30 - Math.toDegrees(0.2), heading(view), 1);

		// a gyroscope drifting by 0.01 rad/s for 10 s (5.7°) while the compass does not move
		for (int i = 1; i <= 200; i++)
			send(sensors, gyroscope, t += step, 0, 0, 0.01f);
		// 200 steps of 0.05 s at 0.01 rad/s give 0.1 rad of drift; the heading must still stay
		// within 2.5° of the compass's 30.
		assertEquals(30, heading(view), 2.5);
	}

	private static void send(ShadowSensorManager sensors, Sensor sensor, long timestamp, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(timestamp).setValues(values).build());
	}

	/**
	 * headingDeg is updated in onDraw, so the view is drawn once before it is read.
	 */
	private double heading(OrientableView view) {
		view.onDraw(canvas);
		return view.headingDeg;
	}
}
