/*
 * Runnable that stores one boolean preference. With PreferenceUtil.IS_MULTI_PROCESS_SP set, it
 * writes to the multi-process store; if that throws MPSPException, it reports the error to the
 * writer and commits through the ordinary editor instead. Otherwise it commits through the editor
 * directly.
 */
package com.sina.push.utils;

import com.sina.push.exception.MPSPException;

class PutBooleanTask implements java.lang.Runnable {

    final PreferenceWriter pref;
    final String   key;
    final boolean  value;

    PutBooleanTask(PreferenceWriter pref, String key, boolean value) {
        this.pref = pref;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                pref.multiProcessPref.putBoolean(key, value);
            } catch (MPSPException e) {
                pref.onMultiProcessError(e);
                pref.getEditor().putBoolean(key, value).commit();
            }
        } else {
            pref.getEditor().putBoolean(key, value).commit();
        }
        // Logged after whichever path ran, including the fallback.
        LogUtil.info("PushSharedPref PutString" + key + ":" + String.valueOf(value));
    }
}
