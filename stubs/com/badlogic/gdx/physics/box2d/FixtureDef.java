// Stand-in for libGDX's Box2D FixtureDef: jbox2d's own definition.
package com.badlogic.gdx.physics.box2d;

public class FixtureDef extends org.jbox2d.dynamics.FixtureDef {
}
