package com.sina.wbsupergroup.video.interfaces;

/**
 * 包含单条视频微博的 vlayout row
 *
 */

public interface IAutoPlayCell {
}
