/*
 * Contract for add, delete, get and update operations, each driven by a ParamPackage.
 */
package com.sina.wbsupergroup.sdk.datasource;

public interface DataSource<Result>{
    public boolean add(ParamPackage param);
    public boolean delete(ParamPackage param);
    public Result get(ParamPackage param);
    public boolean update(ParamPackage param);
}
