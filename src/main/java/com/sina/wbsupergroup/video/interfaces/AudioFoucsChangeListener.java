/*
 * Two callbacks that AudioManagerHelper invokes when audio focus is gained or lost.
 */
package com.sina.wbsupergroup.video.interfaces;

public interface AudioFoucsChangeListener {

    void gain();

    void loss();

}
