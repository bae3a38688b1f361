// Stand-in for AndEngine's LimitedFPSEngine: an Engine that ticks at the given frame rate.
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	public LimitedFPSEngine(final EngineOptions engineOptions, final int framesPerSecond) {
		super(engineOptions, framesPerSecond);
	}
}
