/*
 * Marker type for presenters with no methods; AccountPresenter extends it.
 */
package com.belvenor.jqgamesdk.base;

public interface BasePresenter {
}
