/*
 * Holds one shared AccountManagerAdapter that the bridge reads through getAccountManagerAdapter.
 * Until initAccountManagerAdapterUtils supplies an adapter, the getter lazily installs a fallback
 * that does nothing. That fallback reports an empty active user id, an empty user id and an
 * inactive user. Passing null later brings the fallback back on the next get.
 */
package com.sina.wbsupergroup.jsbridge.utils

import kotlin.jvm.JvmStatic

object JSBridgeAccountManagerUtils {
    private var accountManagerAdapter: AccountManagerAdapter? = null

    @JvmStatic
    fun getAccountManagerAdapter(): AccountManagerAdapter {
        if (accountManagerAdapter == null) {
            accountManagerAdapter = object : AccountManagerAdapter {

                override fun getActiveUserId(): String {
                    return ""
                }

                override fun getUserId(): String {
                    return ""
                }

                override fun getActiveUserState(): Boolean {
                                        return false
                }

                override fun changeActiveUserState(state: Int) {
                                    }

                override fun logoutActiveUser() {
                                    }
            }
        }
        // The value is non-null here because the branch above fills any null value first.
        return accountManagerAdapter!!
    }

    @JvmStatic
    fun initAccountManagerAdapterUtils(accountManagerAdapter: AccountManagerAdapter?) {
        this.accountManagerAdapter = accountManagerAdapter
    }

    interface AccountManagerAdapter {
        fun getActiveUserId(): String
        fun getUserId(): String
        fun getActiveUserState(): Boolean
        fun changeActiveUserState(state: Int)
        fun logoutActiveUser()
    }
}
