// Stand-in for AndEngine's TouchEvent: a MotionEvent action at a point of the scene.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	private final int mAction;
	private final float mX;
	private final float mY;

	public TouchEvent(final int action, final float x, final float y) {
		this.mAction = action;
		this.mX = x;
		this.mY = y;
	}

	public boolean isActionDown() {
		return this.mAction == MotionEvent.ACTION_DOWN;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}
}
