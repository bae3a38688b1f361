/*
 * Physics world that advances the simulation in fixed-length steps instead of by each frame's
 * varying elapsed time. Each update runs the queued runnables, adds the elapsed time to an
 * accumulator, performs as many whole fixed steps as that time covers up to maxSteps, and carries
 * the leftover time to the next frame.
 */
package com.garvovan.util;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class SmoothPhysicsWorld extends PhysicsWorld {
	private final float fixedTimeStep;
	private float fixedTimeStepAccumulator = 0;
	private final int maxSteps;

	private final int velocityIterations;
	private final int positionIterations;

	public SmoothPhysicsWorld(float stepsPerSecond, int maxSteps,
			Vector2 pGravity, boolean pAllowSleep,
			int pVelocityIterations, int pPositionIterations) {
		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		// Automatic force clearing is turned off so that applied forces act in every sub-step;
		// they are cleared once per update instead.
		setAutoClearForces(false);

		velocityIterations = pVelocityIterations;
		positionIterations = pPositionIterations;

		this.fixedTimeStep = 1 / stepsPerSecond;
		this.maxSteps = maxSteps;
	}

	private void resetSmoothStates() {

	}

	private void smoothStates() {

	}

	private void singleStep(float deltaTime) {
		mWorld.step(deltaTime, velocityIterations,
				positionIterations);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mRunnableHandler.onUpdate(pSecondsElapsed);
		
		this.fixedTimeStepAccumulator += pSecondsElapsed;

		// With 60 steps per second, one step is about 0.0167 s; an accumulator of 0.04 gives 2
		// steps and leaves about 0.0067 s for the next frame.
		final int nSteps = (int) Math
				.floor(this.fixedTimeStepAccumulator / this.fixedTimeStep);
		// consume the elapsed time covered by the computed steps
		if (nSteps > 0) {
			this.fixedTimeStepAccumulator -= nSteps * this.fixedTimeStep;
		}
		// Time for steps beyond maxSteps was already subtracted above, so that excess is dropped
		// rather than carried over.
		final int nStepsClamped = Math.min(nSteps, this.maxSteps);

		for (int i = 0; i < nStepsClamped; i++) {
			resetSmoothStates();
			singleStep(this.fixedTimeStep);
		}

		clearForces();

		smoothStates();
		
		

		this.mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
	}
}
