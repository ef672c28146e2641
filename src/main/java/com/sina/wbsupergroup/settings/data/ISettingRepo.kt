/*
 * Declares the settings data source: one call gives privacy settings as observable results, the
 * other sends changed privacy values.
 */
package com.sina.wbsupergroup.settings.data

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LiveData

import com.sina.wbsupergroup.data.Result

interface ISettingRepo {

    fun getPrivacyList(context: Context): LiveData<Result<PrivacyResult>>

    suspend fun postPrivacy(context: Context, bundle: Bundle)

}
