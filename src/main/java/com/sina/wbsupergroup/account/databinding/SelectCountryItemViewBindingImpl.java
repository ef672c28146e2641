/*
 * Concrete binding for the country item row. It finds the root LinearLayout and the two TextViews,
 * records pending changes in a bit mask, and copies the Country's code and name into the TextViews
 * when bindings execute. setCountry and invalidateAll set bits and request a rebind.
 * executeBindings reads and clears the mask under the same lock as the writers, then updates the
 * views outside the lock.
 */
package com.sina.wbsupergroup.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.account.BR;
import com.sina.wbsupergroup.account.models.Country;

public class SelectCountryItemViewBindingImpl extends SelectCountryItemViewBinding {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Bit 0x1 marks a new country and bit 0x2 marks a full refresh. The initial -1 sets every bit
   * until the constructor's invalidateAll replaces it with 0x2.
   */
  private long mDirtyFlags = -1L;

  public SelectCountryItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings collects 3 views with no includes or extra id map. Slot 0 is the root
    // LinearLayout, 1 the name TextView and 2 the code TextView, as the private constructor reads
    // them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SelectCountryItemViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // The tags are cleared once the views are bound. setRootTag then records this binding on the
    // root.
    this.itemCountryCode.setTag(null);
    this.itemCountryName.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Setting bit 0x2 makes the first executeBindings write both texts even if no country was ever
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    if (PatchProxy.proxy(new Object[0], this, SelectCountryItemViewBindingImpl.changeQuickRedirect, false, 372, new Class[0], Void.TYPE).isSupported) {
        return;
    }
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(variableId), variable}, this, SelectCountryItemViewBindingImpl.changeQuickRedirect, false, 373, new Class[]{Integer.TYPE, Object.class}, Boolean.TYPE);
    if (proxyResult.isSupported) {
        return ((Boolean)proxyResult.result).booleanValue();
    }
    boolean variableSet = true;
    // Only BR.country is accepted. Any other id returns false and leaves the binding unchanged.
    if (BR.country == variableId) {
      setCountry((Country) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCountry(@Nullable Country Country) {
    if (PatchProxy.proxy(new Object[]{Country}, this, SelectCountryItemViewBindingImpl.changeQuickRedirect, false, 374, new Class[]{Country.class}, Void.TYPE).isSupported) {
        return;
    }
    // The field is stored before the flag is set, so the rebind requested below reads the new
    // country.
    this.mCountry = Country;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.country);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The binding observes no fields (local count 0), so there is never a change to handle.
    return false;
  }

  @Override
  public void executeBindings() {
    if (PatchProxy.proxy(new Object[0], this, SelectCountryItemViewBindingImpl.changeQuickRedirect, false, 375, new Class[0], Void.TYPE).isSupported) {
        return;
    }
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // The mask is cleared in the same locked step as the read, so a flag set during the view
        // updates below stays pending for the next pass.
        mDirtyFlags = 0;
    }
    java.lang.String countryName = null;
    com.sina.wbsupergroup.account.models.Country country = mCountry;

    java.lang.String countryCodecountryNamecountryCode = null;

    // The mask 0x3 covers both bits: 0x1 after setCountry, 0x2 after invalidateAll, or both
    // together. If country is null, both strings stay null and both TextViews get null text.
    if ((dirtyFlags & 0x3L) != 0) {



        if (country != null) {
            // read country.name
            countryName = country.getName();
            // read country.code
            countryCodecountryNamecountryCode = country.getCode();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemCountryCode, countryCodecountryNamecountryCode);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemCountryName, countryName);
    }
  }
}
