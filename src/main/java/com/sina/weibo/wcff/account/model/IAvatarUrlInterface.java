/*
 * Lets a type return an avatar image URL for a requested AvatarUrlType.
 */
package com.sina.weibo.wcff.account.model;

public interface IAvatarUrlInterface {
    enum AvatarUrlType {
        HD,
        LARGE,
        DEFAULT
    }
    /**
     * 接口方法
     * @return 图片的url
     */
    String getAvatarUrl(AvatarUrlType urlType);
}
