// Stand-in for AndEngine's Entity: a node of the scene graph that keeps its children and what the
// code sets on it (position, scale, rotation, colour, alpha, z-index) so that it can be read.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Children sit in a plain list, and attach and detach record no parent, whereas AndEngine's
 * entities track their parent; this entity also has no update pass over its children.
 */
public class Entity {
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	protected float mX;
	protected float mY;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mRotation;
	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;
	private int mZIndex;

	public Entity() {
	}

	public Entity(final float x, final float y) {
		this.mX = x;
		this.mY = y;
	}

	public void attachChild(final Entity child) {
		this.mChildren.add(child);
	}

	public boolean detachChild(final Entity child) {
		return this.mChildren.remove(child);
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChild(final int index) {
		return this.mChildren.get(index);
	}

	public Entity getLastChild() {
		return this.mChildren.get(this.mChildren.size() - 1);
	}

	/** Orders the children by z-index; children with equal z-indices keep their order. */
	public void sortChildren() {
		Collections.sort(this.mChildren, new Comparator<Entity>() {
			@Override
			public int compare(final Entity a, final Entity b) {
				return Integer.compare(a.mZIndex, b.mZIndex);
			}
		});
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float x, final float y) {
		this.mX = x;
		this.mY = y;
	}

	public float getScaleX() {
		return this.mScaleX;
	}

	public float getScaleY() {
		return this.mScaleY;
	}

	public void setScale(final float scale) {
		this.setScale(scale, scale);
	}

	public void setScale(final float scaleX, final float scaleY) {
		this.mScaleX = scaleX;
		this.mScaleY = scaleY;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float rotation) {
		this.mRotation = rotation;
	}

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}

	public void setColor(final float red, final float green, final float blue) {
		this.mRed = red;
		this.mGreen = green;
		this.mBlue = blue;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float alpha) {
		this.mAlpha = alpha;
	}

	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int zIndex) {
		this.mZIndex = zIndex;
	}
}
