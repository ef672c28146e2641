package com.sina.weibo.ad;

public class TypefaceSpan {
}
