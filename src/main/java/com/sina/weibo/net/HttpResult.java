package com.sina.weibo.net;

import java.io.Serializable;

/**
 * The HTTP answer an API failure came with (kept by WeiboHttpResultException).
 */
public class HttpResult implements Serializable {
}
