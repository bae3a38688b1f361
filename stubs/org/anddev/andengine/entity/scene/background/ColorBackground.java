// Stand-in for AndEngine's ColorBackground: the colour that the sky is cleared with.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public ColorBackground(final float red, final float green, final float blue) {
		this.mRed = red;
		this.mGreen = green;
		this.mBlue = blue;
	}

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}
}
