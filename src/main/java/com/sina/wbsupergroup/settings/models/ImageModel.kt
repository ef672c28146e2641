/*
 * Describes an image row of type TYPE_IMAGE that holds its picture as pic or drawableId; its style
 * defaults to full width, content height and center-inside scaling.
 */
package com.sina.wbsupergroup.settings.models

import android.view.ViewGroup
import android.widget.ImageView

/**
 * 无标题栏 图片样式的模型
 */
class ImageModel : BaseSettingModel() {
    var pic : String? = null
    var drawableId : Int = 0
    var style : ImageStyle = ImageStyle()

    init {
        type = TYPE_IMAGE
    }

    class ImageStyle{
        var imageWidth : Int = ViewGroup.LayoutParams.MATCH_PARENT//图片的宽度
        var imageHeight : Int = ViewGroup.LayoutParams.WRAP_CONTENT//图片的高度
        var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE//拉伸缩放类型
    }

}
