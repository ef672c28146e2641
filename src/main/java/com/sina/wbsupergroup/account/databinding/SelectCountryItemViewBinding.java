/*
 * Abstract binding for the country item layout. It exposes the code and name TextViews and the
 * bindable Country variable, and adds static inflate and bind factories. The one- and
 * three-argument inflate and the one-argument bind consult PatchProxy first, then delegate with
 * DataBindingUtil.getDefaultComponent(). The overloads that take a component call inflateInternal
 * or ViewDataBinding.bind with R.layout.select_country_item_view. SelectCountryItemViewBindingImpl
 * supplies setCountry and writes both TextViews.
 */
package com.sina.wbsupergroup.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.models.Country;

public abstract class SelectCountryItemViewBinding extends ViewDataBinding {
@NonNull
  public final TextView itemCountryCode;
@NonNull
  public final TextView itemCountryName;
  public static ChangeQuickRedirect changeQuickRedirect;
    // variables
  @Bindable
  protected Country mCountry;

  /**
   * _localFieldCount goes straight to ViewDataBinding. SelectCountryItemViewBindingImpl passes 0
   * because it observes no fields.
   */
  public SelectCountryItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView itemCountryCode, TextView itemCountryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemCountryCode = itemCountryCode;
    this.itemCountryName = itemCountryName;
  }

  public abstract void setCountry(@Nullable Country country);

  @Nullable
  public Country getCountry() {
    return mCountry;
  }

  @NonNull
  public static SelectCountryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Static factories pass null as the instance, because there is no receiver object.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater}, null, changeQuickRedirect, true, 370, new Class[]{LayoutInflater.class}, SelectCountryItemViewBinding.class);
    if (proxyResult.isSupported) {
      return (SelectCountryItemViewBinding)proxyResult.result;
    }
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectCountryItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is boxed as a Byte, 1 or 0, while the type array declares it as boolean.class.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, root, new Byte(attachToRoot ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 369, new Class[]{LayoutInflater.class, ViewGroup.class, boolean.class}, SelectCountryItemViewBinding.class);
    if (proxyResult.isSupported) {
      return (SelectCountryItemViewBinding)proxyResult.result;
    }
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectCountryItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectCountryItemViewBinding>inflateInternal(inflater, R.layout.select_country_item_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SelectCountryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false inflate the layout without attaching it.
    return ViewDataBinding.<SelectCountryItemViewBinding>inflateInternal(inflater, R.layout.select_country_item_view, null, false, component);
  }

  public static SelectCountryItemViewBinding bind(@NonNull View view) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 371, new Class[]{View.class}, SelectCountryItemViewBinding.class);
    if (proxyResult.isSupported) {
      return (SelectCountryItemViewBinding)proxyResult.result;
    }
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectCountryItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the mapper. The account mapper returns SelectCountryItemViewBindingImpl
    // only when the root tag is "layout/select_country_item_view_0", and otherwise throws.
    return (SelectCountryItemViewBinding)bind(component, view, R.layout.select_country_item_view);
  }
}
