// Stand-in for AndEngine's Rectangle.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/**
 * Draws nothing, unlike AndEngine's filled rectangle.
 */
public class Rectangle extends Shape {
	public Rectangle(final float x, final float y, final float width, final float height) {
		super(x, y, width, height);
	}
}
