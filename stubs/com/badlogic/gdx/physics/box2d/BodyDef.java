// Stand-in for libGDX's Box2D BodyDef: only its body types, in jbox2d's order.
package com.badlogic.gdx.physics.box2d;

public class BodyDef {
	public enum BodyType {
		StaticBody, KinematicBody, DynamicBody
	}
}
