/*
 * Empty interface with no methods, implemented by MagnetBallManager.
 */
package com.belvenor.jqgamesdk.ball;

public interface BallBehavior {

}
