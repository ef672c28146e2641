package com.sina.weibo.wcff.base;

/**
 * Interface for the View in the MVP pattern
 * @param <T> the type of the BasePresenter
 */
public interface BaseView<T> {
    /**
     * The view receives its presenter through this call.
     */
    void setPresenter(T presenter);
}
