/*
 * Image-specific media info that keeps its own image path behind the inherited getter and setter,
 * plus an optional thumbnail path.
 */
package com.sina.wbsupergroup.gallery.model

class ImageInfo : SMediaInfo() {

    private var imagePath: String? = null

    var thumbnailPath: String? = null


    override fun getImagePath(): String? {
        return imagePath
    }

    override fun setImagePath(imagePath: String?) {
        this.imagePath = imagePath
    }

    companion object {
        private const val serialVersionUID = -301276242068317780L
    }
}
