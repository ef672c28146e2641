/*
 * Turns the account module's two layouts, a country item row and a title row, into their binding
 * classes. getDataBinder maps a layout resource id to a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag equals the expected
 * "layout/..._0" string and builds the matching Impl. getLayoutId runs the other way, from tag to
 * resource id, and convertBrIdToString turns BR ids into variable names. Every method first offers
 * the call to PatchProxy and returns the proxy's result when isSupported is set.
 */
package com.sina.wbsupergroup.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.account.databinding.SelectCountryItemViewBindingImpl;
import com.sina.wbsupergroup.account.databinding.SelectCountryTitleViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key. A result of
   * 0 therefore means the layout does not belong to this module.
   */
  private static final int LAYOUT_SELECTCOUNTRYITEMVIEW = 1;

  private static final int LAYOUT_SELECTCOUNTRYTITLEVIEW = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sina.wbsupergroup.account.R.layout.select_country_item_view, LAYOUT_SELECTCOUNTRYITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sina.wbsupergroup.account.R.layout.select_country_title_view, LAYOUT_SELECTCOUNTRYTITLEVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, DataBinderMapperImpl.changeQuickRedirect, false,
      221, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
        return (ViewDataBinding)proxyResult.result;
    }
    // For example, R.layout.select_country_title_view gives 2 and reaches the title case. Any
    // other resource id gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The null check comes before the switch, so a missing tag raises RuntimeException rather
      // than the per-layout IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SELECTCOUNTRYITEMVIEW: {
          // The tag must match this string exactly. A tag such as
          // "layout/select_country_item_view_1" fails the check and raises
          // IllegalArgumentException.
          if ("layout/select_country_item_view_0".equals(tag)) {
            return new SelectCountryItemViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_country_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTCOUNTRYTITLEVIEW: {
          if ("layout/select_country_title_view_0".equals(tag)) {
            return new SelectCountryTitleViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_country_title_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent, views, new Integer(layoutId)}, this, DataBinderMapperImpl.changeQuickRedirect, false,
            222, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
        return (ViewDataBinding)proxyResult.result;
    }
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this overload only checks the first view's tag for null. It then returns
    // null, so it never builds a binding itself.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag}, this, DataBinderMapperImpl.changeQuickRedirect, false,
            223, new Class[]{String.class}, Integer.TYPE);
    if (proxyResult.isSupported) {
        return ((Integer)proxyResult.result).intValue();
    }
    // A null tag gives 0. A known tag such as "layout/select_country_title_view_0" gives
    // R.layout.select_country_title_view, and unknown tags give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localizedLayoutId) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localizedLayoutId)}, this, DataBinderMapperImpl.changeQuickRedirect, false, 224, new Class[]{Integer.TYPE}, String.class);
    if (proxyResult.isSupported) {
        return (String)proxyResult.result;
    }
    // Ids 0 to 2 return "_all", "country" or "title". Any other id returns null.
    return InnerBrLookup.sKeys.get(localizedLayoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, DataBinderMapperImpl.changeQuickRedirect, false, 225, new Class[0], List.class);
    if (proxyResult.isSupported) {
        return (List)proxyResult.result;
    }
    // Only the base-adapter mapper is listed, with capacity 1 to match.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The names match the bindable variables country and title on the two binding classes.
   */
  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "country");
      sKeys.put(2, "title");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder accepts, and values are the resource ids
     * INTERNAL_LAYOUT_ID_LOOKUP is keyed on. A result from getLayoutId can therefore be passed
     * back to getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/select_country_item_view_0", com.sina.wbsupergroup.account.R.layout.select_country_item_view);
      sKeys.put("layout/select_country_title_view_0", com.sina.wbsupergroup.account.R.layout.select_country_title_view);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
