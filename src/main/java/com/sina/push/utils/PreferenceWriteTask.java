/*
 * Stores one string preference off the calling thread: through the multi-process store when
 * PreferenceUtil enables it, otherwise through the owner's editor with a synchronous commit.
 */
package com.sina.push.utils;

import com.sina.push.exception.MPSPException;

class PreferenceWriteTask implements Runnable {

    final PreferenceWriter owner;
    final String key;
    final String value;

    PreferenceWriteTask(PreferenceWriter owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                owner.multiProcessPref.putString(key, value);
            } catch (MPSPException e) {
                // A failed multi-process write is reported to the owner, then written through the
                // editor instead.
                owner.onMultiProcessError(e);

                owner.getEditor().putString(key, value).commit();
            }
        } else {
            owner.getEditor().putString(key, value).commit();
        }
    }
}
