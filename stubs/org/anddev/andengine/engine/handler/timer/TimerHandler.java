// Stand-in for AndEngine's TimerHandler: calls back each time the given seconds of updates have
// passed, or only once without auto reset.
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mSecondsPassed;
	private boolean mTriggered;

	public TimerHandler(final float timerSeconds, final boolean autoReset, final ITimerCallback timerCallback) {
		this.mTimerSeconds = timerSeconds;
		this.mAutoReset = autoReset;
		this.mTimerCallback = timerCallback;
	}

	@Override
	public void onUpdate(final float secondsElapsed) {
		this.mSecondsPassed += secondsElapsed;
		while (this.mSecondsPassed >= this.mTimerSeconds && (this.mAutoReset || !this.mTriggered)) {
			this.mSecondsPassed -= this.mTimerSeconds;
			this.mTriggered = true;
			this.mTimerCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		this.mSecondsPassed = 0;
		this.mTriggered = false;
	}
}
