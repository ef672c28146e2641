package com.sina.weibo.player.ijk;

import com.sina.weibo.mediatools.config.MediaOptions;
import com.sina.weibo.mediatools.config.StrategyInfo;
import com.sina.weibo.mediatools.config.StrategyValueHolder;

import java.util.ArrayList;
import java.util.List;

/** The values of the media downloader's features, read from the options by their keys. */
public final class DownloaderOptions {
    private static final String CATEGORY = "Downloader";

    private DownloaderOptions() {
    }

    /** One value per key, in the same order; a key without a value gives null. */
    public static String[] retrieveValues(String[] keys) {
        if (keys == null) {
            return null;
        }
        List<StrategyInfo> infos = new ArrayList<>(keys.length);
        for (String key : keys) {
            infos.add(new StrategyInfo(key, String.class, null, null, true, CATEGORY));
        }
        StrategyValueHolder holder = MediaOptions.register(CATEGORY, infos);
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = holder.stringValue(i);
        }
        return values;
    }
}
