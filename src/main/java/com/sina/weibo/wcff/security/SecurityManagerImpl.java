package com.sina.weibo.wcff.security;

import com.sina.weibo.wcfc.utils.CryptoTools;
import com.sina.weibo.wcff.utils.MD5Helper;

/**
 * Signs with the app's own salt: "s" is the first 8 hex characters of SHA-1 over salt and value,
 * the check token MD5 over uid, device id and salt.
 */
public class SecurityManagerImpl implements SecurityManager {
    private static final String SALT = "wbsupergroup";

    @Override
    public String calculateSign(String value) {
        return CryptoTools.sha1Encode(SALT + (value == null ? "" : value)).substring(0, 8);
    }

    @Override
    public String generateCheckToken(String uid, String did) {
        return MD5Helper.hexdigest((uid == null ? "" : uid) + "_" + (did == null ? "" : did) + "_" + SALT);
    }
}
