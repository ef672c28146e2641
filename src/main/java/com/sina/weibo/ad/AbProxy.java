package com.sina.weibo.ad;

/**
 * The host's A/B switches, asked for the SDK's grey-release features.
 */
public interface AbProxy {
    boolean isEnabled(String featureName);
}
