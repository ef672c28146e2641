/*
 * Build identifiers; getMap reports version as mediautils_version.
 */
package com.sina.weibo.mediautilsmediacodec;

public class MediaTransVersion {
	public static final String branch = "dev_android";
	public static final String version = "3871f780";
}
