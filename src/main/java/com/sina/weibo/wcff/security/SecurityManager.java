package com.sina.weibo.wcff.security;

/**
 * The signatures that requests carry: "s" over the user id and the check token over user and
 * device.
 */
public interface SecurityManager {
    String calculateSign(String value);

    String generateCheckToken(String uid, String did);
}
