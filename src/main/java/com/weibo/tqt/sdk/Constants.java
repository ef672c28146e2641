/*
 * Holds a build identifier string for the SDK.
 */
package com.weibo.tqt.sdk;

public final class Constants {
    public static final String SDK_BUILD = "20200401182836";
}
