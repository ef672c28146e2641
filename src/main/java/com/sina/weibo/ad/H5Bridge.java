package com.sina.weibo.ad;

public class H5Bridge {
}
