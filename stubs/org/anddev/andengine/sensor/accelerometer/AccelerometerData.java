// Stand-in for AndEngine's AccelerometerData: one reading of Android's accelerometer.
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {
	private final float mX;
	private final float mY;

	public AccelerometerData(final float[] values) {
		this.mX = values[0];
		this.mY = values[1];
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}
}
