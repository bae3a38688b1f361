// Stand-in for AndEngine's RunnableHandler: runs the queued runnables once, on the next update,
// together with those that they queue themselves.
package org.anddev.andengine.engine.handler.runnable;

import java.util.ArrayList;

public class RunnableHandler {
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();

	public synchronized void onUpdate(final float secondsElapsed) {
		for (int i = 0; i < this.mRunnables.size(); i++) {
			this.mRunnables.get(i).run();
		}
		this.mRunnables.clear();
	}

	public synchronized void postRunnable(final Runnable runnable) {
		this.mRunnables.add(runnable);
	}
}
