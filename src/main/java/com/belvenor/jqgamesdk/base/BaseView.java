/*
 * View half of a presenter pair; the presenter is handed over through setPresenter.
 */
package com.belvenor.jqgamesdk.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
