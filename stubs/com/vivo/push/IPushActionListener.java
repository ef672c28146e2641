package com.vivo.push;

/**
 * Stand-in for the vivo push sdk's action listener, which no registry serves: state 0 is success.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
