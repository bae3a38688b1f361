// Stand-in for libGDX's Box2D RevoluteJointDef: jbox2d's, initialized from Body wrappers.
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.jbox2d.common.Vec2;

public class RevoluteJointDef extends org.jbox2d.dynamics.joints.RevoluteJointDef {
	public void initialize(final Body bodyA, final Body bodyB, final Vector2 anchor) {
		super.initialize(bodyA.body, bodyB.body, new Vec2(anchor.x, anchor.y));
	}
}
