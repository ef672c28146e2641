/*
 * Runnable holding one int preference write; with PreferenceUtil.IS_MULTI_PROCESS_SP set it tries
 * the multi-process store first, otherwise it commits through the writer's editor.
 */
package com.sina.push.utils;

import com.sina.push.exception.MPSPException;

class PutIntTask implements java.lang.Runnable {

    final PreferenceWriter pref;
    final String           key;
    final int              value;

    PutIntTask(PreferenceWriter pref, String key, int value) {
        this.pref = pref;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                pref.multiProcessPref.putInt(key, value);
            } catch (MPSPException e) {
                // After the failure is reported, the same pair is committed through the editor
                // instead of being dropped.
                pref.onMultiProcessError(e);
                pref.getEditor().putInt(key, value).commit();
            }
        } else {
            pref.getEditor().putInt(key, value).commit();
        }
    }
}
