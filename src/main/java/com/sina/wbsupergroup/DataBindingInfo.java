/*
 * Empty class whose only content is the data binding library's @BindingBuildInfo annotation.
 */
package com.sina.wbsupergroup;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
