package com.seldetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import stub.ServerStub;

/**
 * The start: does the host's part only, as a phone does. It launches SplashFace, lets time pass,
 * starts the activity the app asks for, then prints what the main screen shows and writes a
 * picture of it to target/main-screen.png. It starts the server stand-in first. Run by the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** The phone's part: an SD card in and an accelerometer, as the app expects. */
	public static void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
	}

	/** Launches SplashFace on a fresh install of the phone above. */
	public static SplashFace launchSplash() {
		phone();
		SplashFace.db = null;
		SplashFace.dbb = null;
		return Robolectric.buildActivity(SplashFace.class).setup().get();
	}

	/** Launches SplashFace and returns the main screen it opens. */
	public static AddNewSave launch() {
		Intent next = waitForStart(launchSplash());
		return Robolectric.buildActivity(AddNewSave.class, next).setup().get();
	}

	/** Lets time pass on the main looper until the activity asks to start another one. */
	public static Intent waitForStart(Activity activity) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
	}

	/** A finger's tap on the view: down, then up, as touch and click listeners both expect. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that {@code from} asked for last, as the host does, and returns it. */
	public static Activity follow(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).peekNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result that {@code child} finished with back to {@code parent}, as the host does. */
	public static void finishInto(Activity child, Activity parent) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		ServerStub.start();
		AddNewSave main = launch();
		System.out.println("Main screen: " + main.getClass().getName());
		System.out.println(text(main, R.id.every_day_date));
		System.out.println("今天: " + text(main, R.id.every_day_sum));
		System.out.println(text(main, R.id.every_day_sum_nian_yue));

		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
