// Stand-in for AndEngine's Box2D extension PhysicsConnectorManager.
package org.anddev.andengine.extension.physics.box2d;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.Shape;

/**
 * Updates connectors in list order and finds one by shape identity, else null.
 */
public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {
	public void onUpdate(final float secondsElapsed) {
		for (final PhysicsConnector physicsConnector : this) {
			physicsConnector.onUpdate(secondsElapsed);
		}
	}

	public PhysicsConnector findPhysicsConnectorByShape(final Shape shape) {
		for (final PhysicsConnector physicsConnector : this) {
			if (physicsConnector.getShape() == shape) {
				return physicsConnector;
			}
		}
		return null;
	}
}
