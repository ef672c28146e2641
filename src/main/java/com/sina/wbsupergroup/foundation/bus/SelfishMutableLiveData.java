package com.sina.wbsupergroup.foundation.bus;

import androidx.lifecycle.MutableLiveData;

/**
 * One named channel of LiveDataBus.
 */
public class SelfishMutableLiveData<T> extends MutableLiveData<T> {
}
