package com.sina.wbsupergroup.sdk.utils;

public class DebugConfig {
    /** A debug build may install hot-fix patches whose signature is not checked; off by default. */
    public static boolean skipPatchVerify = false;
}
