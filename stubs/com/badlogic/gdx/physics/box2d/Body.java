// Stand-in for libGDX's Box2D Body: wraps a jbox2d body, which points back at this wrapper, so that
// contacts hand on the same Body objects that the code created.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class Body {
	public final org.jbox2d.dynamics.Body body;
	private Object mUserData;

	public Body(final org.jbox2d.dynamics.Body body) {
		this.body = body;
		body.setUserData(this);
	}

	public void setLinearDamping(final float linearDamping) {
		this.body.setLinearDamping(linearDamping);
	}

	public void setAngularDamping(final float angularDamping) {
		this.body.setAngularDamping(angularDamping);
	}

	public void setUserData(final Object userData) {
		this.mUserData = userData;
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public Vector2 getPosition() {
		return new Vector2(this.body.getPosition().x, this.body.getPosition().y);
	}

	public Vector2 getWorldCenter() {
		return new Vector2(this.body.getWorldCenter().x, this.body.getWorldCenter().y);
	}

	public float getAngle() {
		return this.body.getAngle();
	}

	public void setTransform(final Vector2 position, final float angle) {
		this.body.setTransform(new Vec2(position.x, position.y), angle);
	}

	public void applyForce(final Vector2 force, final Vector2 point) {
		this.body.applyForce(new Vec2(force.x, force.y), new Vec2(point.x, point.y));
	}
}
