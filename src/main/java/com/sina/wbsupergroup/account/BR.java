package com.sina.wbsupergroup.account;

/** Ids of this module's data-binding variables (the ids DataBinderMapperImpl.InnerBrLookup names). */
public class BR {
    public static final int _all = 0;

    public static final int country = 1;

    public static final int title = 2;
}
