/*
 * Holds the profile screen's user data as LiveData. It runs repository calls in viewModelScope on
 * the main dispatcher and posts each result, null included, to loadUser or updateUser. The factory
 * pulls the account, network and storage managers from AppCore and pairs them with the shared
 * repository.
 */
package com.sina.wbsupergroup.card.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.storage.StorageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoViewModel(
    private val repository: UserInfoRepository,
    private val accountManager: AccountManager?,
    private val netManager: NetWorkManager?,
    private val storageManager: StorageManager?
) : ViewModel() {

    val loadUser = MutableLiveData<JsonUserInfo>()
    val updateUser = MutableLiveData<JsonUserInfo>()

    /**
     * 加载用户信息，先走缓存再走网络
     * @param isInit：是否第一次进入页面
     */
    fun loadUserInfo(isInit: Boolean = false) {
        // With isInit the cached user is posted first and the network result second, so observers
        // may get two values from one call. Without it, only the network load runs.
        viewModelScope.launch(Dispatchers.Main) {
            if (isInit) {
                val user = repository.loadUserInfo(accountManager, false)
                loadUser.postValue(user)
            }
            val userNet = repository.loadUserInfo(accountManager, true)
            loadUser.postValue(userNet)
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(context: WeiboContext?, type: String, info: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val user =
                repository.updateUserInfo(context, type, info, netManager, accountManager, storageManager)
            // Null here means the update failed, because the repository returns null for every
            // failure.
            updateUser.postValue(user)
        }
    }

    companion object {

        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * modelClass is never checked and the result is cast unchecked, so this factory
                 * only works for UserInfoViewModel.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val accountManager = AppCore.getInstance()
                        .getAppManager(AccountManager::class.java)
                    val netManager =
                        AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                    val storageManager =
                        AppCore.getInstance().getAppManager(StorageManager::class.java)
                    return UserInfoViewModel(
                        UserInfoRepository.instance,
                        accountManager,
                        netManager,
                        storageManager
                    ) as T
                }
            }
        }

    }
}
