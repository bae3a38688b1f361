/*
 * Checks SmoothPhysicsWorld's fixed 1/30 s steps on one dynamic box under gravity 10: velocity
 * changes only per whole step, and one long update takes no more than five steps.
 */
package com.garvovan.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.junit.Test;

public class SmoothPhysicsWorldTest {
	@Test
	public void stepsAtAFixedRateCarryingTheRemainderAndDroppingStepsPastTheMaximum() {
		SmoothPhysicsWorld world = new SmoothPhysicsWorld(30, 5, new Vector2(0, 10), false, 8, 8);
		Body body = PhysicsFactory.createBoxBody(world, new Rectangle(0, 0, 32, 32), BodyType.DynamicBody,
				PhysicsFactory.createFixtureDef(1, 0, 0, false, (short) 1, (short) 1, (short) 0));
		world.onUpdate(0.02f);
		// 0.02 s is less than one step, so nothing moves yet.
		assertEquals(0, body.body.getLinearVelocity().y, 0);
		world.onUpdate(0.02f); // 0.04 s: one step of 1/30 s
		assertEquals(10 / 30f, body.body.getLinearVelocity().y, 1e-4);
		world.onUpdate(1); // 30 steps are due, 5 are taken
		// Six steps in all: 6 × 10/30 = 2.
		assertEquals(10 * 6 / 30f, body.body.getLinearVelocity().y, 1e-4);
	}
}
