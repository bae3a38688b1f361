// Stand-in for AndEngine's Box2D extension PhysicsFactory: bodies in metres, placed and sized from
// the shape as it is drawn, at 32 pixels to the metre.
package org.anddev.andengine.extension.physics.box2d;

import static org.anddev.andengine.extension.physics.box2d.PhysicsWorld.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.entity.shape.Shape;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.BodyDef;

/**
 * Builds jbox2d bodies from the shape's local position and scaled size at a fixed 32 pixels per
 * metre.
 */
public class PhysicsFactory {
	public static FixtureDef createFixtureDef(final float density, final float elasticity, final float friction,
			final boolean sensor, final short categoryBits, final short maskBits, final short groupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.restitution = elasticity;
		fixtureDef.friction = friction;
		fixtureDef.isSensor = sensor;
		fixtureDef.filter.categoryBits = categoryBits;
		fixtureDef.filter.maskBits = maskBits;
		fixtureDef.filter.groupIndex = groupIndex;
		return fixtureDef;
	}

	public static Body createCircleBody(final PhysicsWorld physicsWorld, final Shape shape, final BodyType bodyType,
			final FixtureDef fixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.m_radius = shape.getWidthScaled() / 2 / PIXEL_TO_METER_RATIO_DEFAULT;
		return createBody(physicsWorld, shape, bodyType, fixtureDef, circle);
	}

	public static Body createBoxBody(final PhysicsWorld physicsWorld, final Shape shape, final BodyType bodyType,
			final FixtureDef fixtureDef) {
		final PolygonShape box = new PolygonShape();
		box.setAsBox(shape.getWidthScaled() / 2 / PIXEL_TO_METER_RATIO_DEFAULT,
				shape.getHeightScaled() / 2 / PIXEL_TO_METER_RATIO_DEFAULT);
		return createBody(physicsWorld, shape, bodyType, fixtureDef, box);
	}

	private static Body createBody(final PhysicsWorld physicsWorld, final Shape shape, final BodyType bodyType,
			final FixtureDef fixtureDef, final org.jbox2d.collision.shapes.Shape bodyShape) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = org.jbox2d.dynamics.BodyType.values()[bodyType.ordinal()];
		// Centres the body on the shape's own position, not on its scene coordinates as AndEngine
		// does, so a shape under a moved parent lands elsewhere.
		bodyDef.position.set((shape.getX() + shape.getWidth() / 2) / PIXEL_TO_METER_RATIO_DEFAULT,
				(shape.getY() + shape.getHeight() / 2) / PIXEL_TO_METER_RATIO_DEFAULT);
		bodyDef.angle = (float) Math.toRadians(shape.getRotation());
		fixtureDef.shape = bodyShape;
		return physicsWorld.createBody(bodyDef, fixtureDef);
	}
}
