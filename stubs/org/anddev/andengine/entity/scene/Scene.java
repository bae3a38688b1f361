// Stand-in for AndEngine's Scene: its layers are child entities; it runs its update handlers and
// hands a touch to the touch areas, front (last registered) to back, then to its touch listener.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	public interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(Scene scene, TouchEvent sceneTouchEvent);
	}

	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Shape> mTouchAreas = new ArrayList<Shape>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private ColorBackground mBackground;

	public Scene(final int layerCount) {
		for (int i = 0; i < layerCount; i++) {
			this.attachChild(new Entity());
		}
	}

	public void onUpdate(final float secondsElapsed) {
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(secondsElapsed);
		}
	}

	public void registerUpdateHandler(final IUpdateHandler updateHandler) {
		this.mUpdateHandlers.add(updateHandler);
	}

	public void registerTouchArea(final Shape touchArea) {
		this.mTouchAreas.add(touchArea);
	}

	/** The stand-in always hands touches to the front touch area first. */
	public void setOnAreaTouchTraversalFrontToBack() {
	}

	/** The code handles only touch downs, so the stand-in binds no area to a touch's later moves. */
	public void setTouchAreaBindingEnabled(final boolean touchAreaBindingEnabled) {
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener onSceneTouchListener) {
		this.mOnSceneTouchListener = onSceneTouchListener;
	}

	public boolean onSceneTouchEvent(final TouchEvent sceneTouchEvent) {
		for (int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
			final Shape touchArea = this.mTouchAreas.get(i);
			if (touchArea.contains(sceneTouchEvent.getX(), sceneTouchEvent.getY())
					&& touchArea.onAreaTouched(sceneTouchEvent, sceneTouchEvent.getX() - touchArea.getX(),
							sceneTouchEvent.getY() - touchArea.getY())) {
				return true;
			}
		}
		return this.mOnSceneTouchListener != null
				&& this.mOnSceneTouchListener.onSceneTouchEvent(this, sceneTouchEvent);
	}

	public ColorBackground getBackground() {
		return this.mBackground;
	}

	public void setBackground(final ColorBackground background) {
		this.mBackground = background;
	}
}
