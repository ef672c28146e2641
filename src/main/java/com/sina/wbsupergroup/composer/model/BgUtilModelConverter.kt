/*
 * Room type converter pair that stores a BgUtilItemModel as a Gson JSON string column and rebuilds
 * it when read.
 */
package com.sina.wbsupergroup.composer.model

import android.text.TextUtils
import androidx.room.TypeConverter
import com.google.gson.Gson
import kotlin.jvm.JvmStatic

object BgUtilModelConverter {
    @JvmStatic
    @TypeConverter
    fun revert(modelStr: String?): BgUtilItemModel? {
        return if (TextUtils.isEmpty(modelStr)) {
            null
        } else Gson().fromJson(modelStr, BgUtilItemModel::class.java)
    }

    @JvmStatic
    @TypeConverter
    fun converter(model: BgUtilItemModel?): String? {
        return if (model == null) {
            null
        } else Gson().toJson(model)
    }
}
