// Stand-in for libGDX's Vector2 as the old AndEngine Box2D extension shipped it: mul works in place.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 nor() {
		final float len = (float) Math.sqrt(this.x * this.x + this.y * this.y);
		if (len != 0) {
			this.x /= len;
			this.y /= len;
		}
		return this;
	}

	public Vector2 mul(final float scalar) {
		this.x *= scalar;
		this.y *= scalar;
		return this;
	}
}
