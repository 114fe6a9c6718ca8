package com.belvenor.jqgamesdk.ball;

/**
 * Marker interface with no methods, implemented by MagnetInfoManager.
 */
public interface InfoBehavior {

}
