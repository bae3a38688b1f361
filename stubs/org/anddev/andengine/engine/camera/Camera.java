// Stand-in for AndEngine's Camera: the scene rectangle that the wallpaper shows.
package org.anddev.andengine.engine.camera;

/**
 * Keeps a fixed-size rectangle by its corner; setCenter shifts the corner and leaves the size
 * unchanged.
 */
public class Camera {
	private float mMinX;
	private float mMinY;
	private final float mWidth;
	private final float mHeight;

	public Camera(final float x, final float y, final float width, final float height) {
		this.mMinX = x;
		this.mMinY = y;
		this.mWidth = width;
		this.mHeight = height;
	}

	public float getMinX() {
		return this.mMinX;
	}

	public float getMinY() {
		return this.mMinY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mMinX + this.mWidth / 2;
	}

	public float getCenterY() {
		return this.mMinY + this.mHeight / 2;
	}

	public void setCenter(final float centerX, final float centerY) {
		this.mMinX = centerX - this.mWidth / 2;
		this.mMinY = centerY - this.mHeight / 2;
	}
}
