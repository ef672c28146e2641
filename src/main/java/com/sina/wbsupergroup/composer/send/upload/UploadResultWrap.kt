/*
 * Mutable holder for a single nullable fid, null until set.
 */
package com.sina.wbsupergroup.composer.send.upload

class UploadResultWrap {
    var fid: String? = null
}
