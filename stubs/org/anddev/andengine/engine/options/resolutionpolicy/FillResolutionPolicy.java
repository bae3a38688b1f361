// Stand-in for AndEngine's FillResolutionPolicy: the camera fills the whole surface.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
