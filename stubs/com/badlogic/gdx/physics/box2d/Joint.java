// Stand-in for libGDX's Box2D Joint: holds the jbox2d joint.
package com.badlogic.gdx.physics.box2d;

public class Joint {
	public final org.jbox2d.dynamics.joints.Joint joint;

	public Joint(final org.jbox2d.dynamics.joints.Joint joint) {
		this.joint = joint;
	}
}
