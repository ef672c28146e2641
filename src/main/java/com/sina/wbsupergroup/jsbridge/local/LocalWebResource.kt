/*
 * Describes one locally served web resource: MIME type, encoding, an optional stream, a file path
 * and a length. The three-argument constructor leaves localPath null and length 0, and the manager
 * opens responses from localPath.
 */
package com.sina.wbsupergroup.jsbridge.local

import java.io.InputStream

class LocalWebResource {
    var mimeType: String? = null

    var encodeing: String? = null

    var data: InputStream? = null

    var localPath: String? = null

    var length: Long = 0

    constructor()
    constructor(mimeType: String?, encodeing: String?, data: InputStream?) {
        this.mimeType = mimeType
        this.encodeing = encodeing
        this.data = data
    }
}
