// Stand-in for AndEngine's Box2D extension Vector2Pool: hands out new vectors.
package org.anddev.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

public class Vector2Pool {
	public static Vector2 obtain(final float x, final float y) {
		return new Vector2(x, y);
	}
}
