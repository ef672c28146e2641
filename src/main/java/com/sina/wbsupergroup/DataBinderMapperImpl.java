/*
 * Maps layout ids, tags and BR ids to bindings for the top-level module, but its own layout
 * lookups are empty. Every method first offers the call to PatchProxy.proxy, passing the boxed
 * arguments, their declared types and the return type. When the result's isSupported is set, the
 * method returns that result instead of running its own body. collectDependencies lists the
 * base-adapter mapper and the account module's mapper for the data binding runtime to consult.
 */
package com.sina.wbsupergroup;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Shared by every method here, since each one passes it to PatchProxy.proxy.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * This table is empty, so get returns its default 0 for every id. The localizedLayoutId > 0
   * branches therefore never run, and both getDataBinder overloads return null unless proxied.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The int layoutId is boxed into the argument array, and Integer.TYPE declares it as primitive
    // in the type array. The constant 1 is this method's own number; the other methods here use 2
    // to 5.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, DataBinderMapperImpl.changeQuickRedirect, false,
      1, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
        return (ViewDataBinding)proxyResult.result;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent, views, new Integer(layoutId)}, this, DataBinderMapperImpl.changeQuickRedirect, false,
            2, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
        return (ViewDataBinding)proxyResult.result;
    }
    // A null or empty array returns null before views[0] would be read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
            3, new Class[]{String.class}, Integer.TYPE);
    if (proxyResult.isSupported) {
        return ((Integer)proxyResult.result).intValue();
    }
    // A null tag returns 0 without a lookup. Because InnerLayoutIdLookup.sKeys is empty, every
    // other tag also ends up as 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localizedLayoutId) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localizedLayoutId)}, this, DataBinderMapperImpl.changeQuickRedirect, false, 4, new Class[]{Integer.TYPE}, String.class);
    if (proxyResult.isSupported) {
        return (String)proxyResult.result;
    }
    // Ids 0, 1 and 2 give "_all", "country" and "title"; for example, 2 returns "title".
    // SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localizedLayoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, DataBinderMapperImpl.changeQuickRedirect, false, 5, new Class[0], List.class);
    if (proxyResult.isSupported) {
        return (List)proxyResult.result;
    }
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.sina.wbsupergroup.account.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table from BR ids to variable names, read by convertBrIdToString.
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
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

    private InnerLayoutIdLookup() {
    }
  }
}
