/*
 * ViewModel holding observable BgUtilAccessory state for the composer screen.
 */
package com.sina.wbsupergroup.composer.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory

class BgUtilViewModel : ViewModel() {
    var livedata: MutableLiveData<BgUtilAccessory> = MutableLiveData<BgUtilAccessory>()
}
