// Stand-in for libGDX's Box2D Fixture: answers the Body wrapper of a jbox2d fixture's body.
package com.badlogic.gdx.physics.box2d;

public class Fixture {
	private final org.jbox2d.dynamics.Fixture mFixture;

	public Fixture(final org.jbox2d.dynamics.Fixture fixture) {
		this.mFixture = fixture;
	}

	public Body getBody() {
		return (Body) this.mFixture.getBody().getUserData();
	}
}
