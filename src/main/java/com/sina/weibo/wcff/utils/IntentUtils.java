package com.sina.weibo.wcff.utils;

import android.content.Intent;
import android.os.Bundle;

public final class IntentUtils {
    private IntentUtils() {
    }

    /** The extra under key when it is a T; null otherwise or when it can't be read. */
    public static <T> T getExtra(Intent intent, String key, Class<T> type) {
        if (intent == null || key == null) {
            return null;
        }
        try {
            intent.setExtrasClassLoader(type.getClassLoader());
            Bundle extras = intent.getExtras();
            Object value = extras == null ? null : extras.get(key);
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
