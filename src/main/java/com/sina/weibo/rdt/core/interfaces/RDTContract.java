/*
 * Exposes the current Activity to code that needs it.
 */
package com.sina.weibo.rdt.core.interfaces;

import android.app.Activity;

public interface RDTContract {
    Activity getCurrentActivity();
}
