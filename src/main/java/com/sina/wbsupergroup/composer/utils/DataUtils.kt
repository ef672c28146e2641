/*
 * Reads and writes int values in the private SharedPreferences file named by fileName. getData
 * returns defValue for a missing key, and saveData writes synchronously through commit.
 */
package com.sina.wbsupergroup.composer.utils

import android.content.Context

object DataUtils {
    var fileName = "composer_data"
    fun getData(context: Context, key: String?, defValue: Int): Int {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getInt(key, defValue)
    }

    fun saveData(context: Context, key: String?, value: Int) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit()
    }
}
