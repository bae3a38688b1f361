// Stand-in for the old libGDX Box2D ContactListener, which has two methods.
package com.badlogic.gdx.physics.box2d;

public interface ContactListener {
	public void beginContact(Contact contact);

	public void endContact(Contact contact);
}
