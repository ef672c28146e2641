/*
 * Holds network constants: API hosts, the guest and account login paths that the interceptors
 * match against, URL schemes and the parts of the authorization header.
 */
package com.sina.weibo.wcff.network

/**
 * 网络相关的常量
 */

object ApiConstants {

   const val HOST_WIEBO_MAPI = "api.service.example"
   const val HOST_SUPER_TOPIC = "topic.service.example"//超话服务器的Host
   const val GUEST_LOGIN_URL = "/2/guest/login"
   const val ACCOUNT_LOGIN_URL = "/2/account/login"
   const val HTTP_SCHEME = "http"
   const val HTTPS_SCHEME = "https"
   const val TOKEN_PARAM_NAME = "AUTHORIZATION"
   const val TOKEN_SUFFIX = "OAuth2 "


}
