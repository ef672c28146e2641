package com.sina.weibo.mobileads.view;

public class RoundedImageView {
}
