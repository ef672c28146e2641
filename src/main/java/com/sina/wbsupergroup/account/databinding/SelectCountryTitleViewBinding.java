/*
 * Abstract binding for the title row layout. It holds the selectCountryTitle TextView and the
 * bindable TitleCard variable mTitle, with static inflate and bind factories. The one- and
 * three-argument inflate and the one-argument bind consult PatchProxy first and fall back to
 * DataBindingUtil.getDefaultComponent(). The overloads that take a component inflate or bind
 * R.layout.select_country_title_view through ViewDataBinding, and setTitle is left abstract.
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

public abstract class SelectCountryTitleViewBinding extends ViewDataBinding {
@NonNull
  public final TextView selectCountryTitle;
  public static ChangeQuickRedirect changeQuickRedirect;
    // variables
  @Bindable
  protected com.sina.wbsupergroup.account.models.TitleCard mTitle;

  /**
   * The TextView is stored as given, without a null check.
   */
  public SelectCountryTitleViewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView selectCountryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectCountryTitle = selectCountryTitle;
  }

  public abstract void setTitle(@Nullable com.sina.wbsupergroup.account.models.TitleCard title);

  @Nullable
  public com.sina.wbsupergroup.account.models.TitleCard getTitle() {
    return mTitle;
  }

  @NonNull
  public static SelectCountryTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Static factories pass null as the instance, because there is no receiver object.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater}, null, changeQuickRedirect, true, 377, new Class[]{LayoutInflater.class}, SelectCountryTitleViewBinding.class);
    if (proxyResult.isSupported) {
      return (SelectCountryTitleViewBinding)proxyResult.result;
    }
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectCountryTitleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is boxed as a Byte, 1 or 0, while the type array declares it as boolean.class.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, root, new Byte(attachToRoot ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 376, new Class[]{LayoutInflater.class, ViewGroup.class, boolean.class}, SelectCountryTitleViewBinding.class);
    if (proxyResult.isSupported) {
      return (SelectCountryTitleViewBinding)proxyResult.result;
    }
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectCountryTitleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go to inflateInternal unchanged, together with the title layout id.
    return ViewDataBinding.<SelectCountryTitleViewBinding>inflateInternal(inflater, R.layout.select_country_title_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SelectCountryTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false inflate the layout without attaching it.
    return ViewDataBinding.<SelectCountryTitleViewBinding>inflateInternal(inflater, R.layout.select_country_title_view, null, false, component);
  }

  public static SelectCountryTitleViewBinding bind(@NonNull View view) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 378, new Class[]{View.class}, SelectCountryTitleViewBinding.class);
    if (proxyResult.isSupported) {
      return (SelectCountryTitleViewBinding)proxyResult.result;
    }
    // Uses the default component, the same as the single-argument inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectCountryTitleViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the account mapper, which returns SelectCountryTitleViewBindingImpl only
    // for the tag "layout/select_country_title_view_0". Any other tag raises
    // IllegalArgumentException, and a missing tag raises RuntimeException.
    return (SelectCountryTitleViewBinding)bind(component, view, R.layout.select_country_title_view);
  }
}
