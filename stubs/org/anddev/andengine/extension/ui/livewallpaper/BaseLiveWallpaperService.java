// Stand-in for AndEngine's live-wallpaper service base. When Android creates the service it runs the
// load cycle (engine, resources, scene, then load complete) and starts the engine's ticks; its
// wallpaper engine hands touches to the engine, mapped from the display to the scene.
package org.anddev.andengine.extension.ui.livewallpaper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

/**
 * Runs AndEngine's load cycle in onCreate and stops the engine in onDestroy.
 */
public abstract class BaseLiveWallpaperService extends WallpaperService {
	protected org.anddev.andengine.engine.Engine mEngine;

	public abstract org.anddev.andengine.engine.Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	public void onCreate() {
		super.onCreate();
		this.mEngine = this.onLoadEngine();
		this.onLoadResources();
		this.mEngine.setScene(this.onLoadScene());
		this.onLoadComplete();
		this.mEngine.start();
	}

	@Override
	public void onDestroy() {
		this.mEngine.stop();
		super.onDestroy();
	}

	public org.anddev.andengine.engine.Engine getEngine() {
		return this.mEngine;
	}

	public void runOnUpdateThread(final Runnable runnable) {
		this.mEngine.runOnUpdateThread(runnable);
	}

	/**
	 * Registers for the default accelerometer without first checking that the device has one, as
	 * AndEngine's engine does.
	 */
	public void enableAccelerometerSensor(final IAccelerometerListener accelerometerListener) {
		final SensorManager sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(new SensorEventListener() {
			@Override
			public void onSensorChanged(final SensorEvent event) {
				accelerometerListener.onAccelerometerChanged(new AccelerometerData(event.values));
			}

			@Override
			public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
			}
		}, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	protected class BaseWallpaperGLEngine extends Engine {
		@Override
		public void onTouchEvent(final MotionEvent event) {
			final DisplayMetrics displayMetrics = BaseLiveWallpaperService.this.getResources().getDisplayMetrics();
			BaseLiveWallpaperService.this.mEngine.onTouchEvent(event, displayMetrics.widthPixels,
					displayMetrics.heightPixels);
		}
	}
}
