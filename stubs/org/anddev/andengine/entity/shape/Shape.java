// Stand-in for AndEngine's Shape: an entity with a size, scaled around its centre, that may take
// touches as a touch area.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Shape extends Entity {
	private final float mWidth;
	private final float mHeight;

	public Shape(final float x, final float y, final float width, final float height) {
		super(x, y);
		this.mWidth = width;
		this.mHeight = height;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getWidthScaled() {
		return this.mWidth * this.getScaleX();
	}

	public float getHeightScaled() {
		return this.mHeight * this.getScaleY();
	}

	/** The stand-in draws nothing, so it has no use for the blend function. */
	public void setBlendFunction(final int sourceBlendFunction, final int destinationBlendFunction) {
	}

	/** Whether the scene point lies on the shape as it is drawn, scaled around its centre. */
	public boolean contains(final float x, final float y) {
		final float halfWidth = this.getWidthScaled() / 2;
		final float halfHeight = this.getHeightScaled() / 2;
		return Math.abs(x - (this.mX + this.mWidth / 2)) <= halfWidth
				&& Math.abs(y - (this.mY + this.mHeight / 2)) <= halfHeight;
	}

	public boolean onAreaTouched(final TouchEvent sceneTouchEvent, final float touchAreaLocalX,
			final float touchAreaLocalY) {
		return false;
	}
}
