package com.sina.wbsupergroup.settings.privacy

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.sina.wbsupergroup.data.Result
import com.sina.wbsupergroup.settings.data.ISettingRepo
import com.sina.wbsupergroup.settings.data.PrivacyResult
import com.sina.wbsupergroup.settings.data.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The privacy screen's data: the server's switches, and each change sent back to it. */
class PrivacySettingViewModel(private val repo: ISettingRepo) : ViewModel() {

    fun getPrivacyList(context: Context): LiveData<Result<PrivacyResult>> = repo.getPrivacyList(context)

    fun postPrivacyChange(context: Context, args: Bundle) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repo.postPrivacy(context, args)
            } catch (e: Throwable) {
                // a failed change leaves the server's switch as it was; the next load shows it
            }
        }
    }

    companion object {
        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PrivacySettingViewModel(SettingRepository()) as T
        }
    }
}
