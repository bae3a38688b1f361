/*
 * Callback contract that receives new horizontal and vertical offsets, their step sizes and pixel
 * offsets.
 */
package com.garvovan.util;

public interface OffsetsListener {

	public void offsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset);
}
