/*
 * Runnable for one long preference write, sent to the multi-process store when
 * PreferenceUtil.IS_MULTI_PROCESS_SP is set and to the writer's editor otherwise.
 */
package com.sina.push.utils;

import com.sina.push.exception.MPSPException;

class PutLongTask implements java.lang.Runnable {

    final PreferenceWriter pref;
    final String key;
    final long value;

    PutLongTask(PreferenceWriter pref, String key, long value) {
        this.pref = pref;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                pref.multiProcessPref.putLong(key, value);
            } catch (MPSPException e) {
                // Fallback: report the MPSPException, then commit the same key and value through
                // the editor.
                pref.onMultiProcessError(e);
                pref.getEditor().putLong(key, value).commit();
            }
        } else {
            pref.getEditor().putLong(key, value).commit();
        }
    }
}
