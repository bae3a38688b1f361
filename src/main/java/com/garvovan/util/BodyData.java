/*
 * Holds the sprite tied to a game object together with its base scale and a flag marking whether
 * that object is a target; the sprite and scale are fixed at construction, while the flag stays
 * publicly writable.
 */
package com.garvovan.util;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Implementierte Box2D ShapeData zur weiteren Definition von eigenen Spielobjekten
 * 
 *
 */
public class BodyData {

	private Sprite connectedFace;
	private float baseScale;
	public boolean isTarget;
	
	public BodyData( Sprite connectedFace, float baseScale , boolean isTarget){
		this.connectedFace = connectedFace;
		this.baseScale = baseScale;
		this.isTarget = isTarget;
	}
	
	public Sprite getConnectedFace(){
		return this.connectedFace;
	}
	
	public float getBaseScale(){
		return this.baseScale;
	}
		
}
