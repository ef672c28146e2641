package com.sina.weibo.wcff.base;

/**
 * Interface for the Presenter in the MVP pattern
 */
public interface BasePresenter {
    /**
     * Called to begin the presenter's work.
     */
    void start();
}
