// Stand-in for AndEngine's Box2D extension PhysicsWorld over a jbox2d world: an update handler that
// runs its queued runnables, steps the world and moves the connected shapes to their bodies.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.collision.Manifold;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.JointDef;

/**
 * Wraps a pure-Java jbox2d World in place of the native Box2D world that AndEngine drives, passing
 * bodies, joints and contacts through wrapper objects.
 */
public class PhysicsWorld implements IUpdateHandler {
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32;

	protected final World mWorld;
	protected final RunnableHandler mRunnableHandler = new RunnableHandler();
	protected final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();
	private final int mVelocityIterations;
	private final int mPositionIterations;

	public PhysicsWorld(final Vector2 gravity, final boolean allowSleep, final int velocityIterations,
			final int positionIterations) {
		this.mWorld = new World(new Vec2(gravity.x, gravity.y));
		this.mWorld.setAllowSleep(allowSleep);
		this.mVelocityIterations = velocityIterations;
		this.mPositionIterations = positionIterations;
	}

	@Override
	public void onUpdate(final float secondsElapsed) {
		this.mRunnableHandler.onUpdate(secondsElapsed);
		this.mWorld.step(secondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		this.mPhysicsConnectorManager.onUpdate(secondsElapsed);
	}

	@Override
	public void reset() {
	}

	public void setAutoClearForces(final boolean autoClearForces) {
		this.mWorld.setAutoClearForces(autoClearForces);
	}

	public void clearForces() {
		this.mWorld.clearForces();
	}

	public PhysicsConnectorManager getPhysicsConnectorManager() {
		return this.mPhysicsConnectorManager;
	}

	public void registerPhysicsConnector(final PhysicsConnector physicsConnector) {
		this.mPhysicsConnectorManager.add(physicsConnector);
	}

	public void unregisterPhysicsConnector(final PhysicsConnector physicsConnector) {
		this.mPhysicsConnectorManager.remove(physicsConnector);
	}

	/**
	 * Takes a fixture and attaches it to the new body, unlike AndEngine's createBody, which takes
	 * only a BodyDef.
	 */
	public Body createBody(final BodyDef bodyDef, final FixtureDef fixtureDef) {
		final Body body = new Body(this.mWorld.createBody(bodyDef));
		body.body.createFixture(fixtureDef);
		return body;
	}

	public void destroyBody(final Body body) {
		this.mWorld.destroyBody(body.body);
	}

	public Joint createJoint(final JointDef jointDef) {
		return new Joint(this.mWorld.createJoint(jointDef));
	}

	public void destroyJoint(final Joint joint) {
		this.mWorld.destroyJoint(joint.joint);
	}

	public void setContactListener(final ContactListener contactListener) {
		this.mWorld.setContactListener(new org.jbox2d.callbacks.ContactListener() {
			@Override
			public void beginContact(final org.jbox2d.dynamics.contacts.Contact contact) {
				contactListener.beginContact(new Contact(contact));
			}

			@Override
			public void endContact(final org.jbox2d.dynamics.contacts.Contact contact) {
				contactListener.endContact(new Contact(contact));
			}

			@Override
			public void preSolve(final org.jbox2d.dynamics.contacts.Contact contact, final Manifold oldManifold) {
			}

			@Override
			public void postSolve(final org.jbox2d.dynamics.contacts.Contact contact, final ContactImpulse impulse) {
			}
		});
	}
}
