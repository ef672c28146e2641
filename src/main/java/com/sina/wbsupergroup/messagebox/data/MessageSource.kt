/*
 * Lets the repository read and save message pages the same way from local and remote storage.
 */
package com.sina.wbsupergroup.messagebox.data

import android.content.Context

import com.sina.wbsupergroup.data.Result

interface MessageSource {

    suspend fun getMessages(msgType: String, sinceId: String, loadType: String?, context: Context): Result<MessageResult>

    suspend fun saveMessages(msgType: String, sinceId: String, messageResult: MessageResult?)
}
