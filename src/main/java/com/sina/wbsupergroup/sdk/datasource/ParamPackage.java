package com.sina.wbsupergroup.sdk.datasource;

import java.util.HashMap;

/**
 * The inputs of one data source operation, by name.
 */
public class ParamPackage extends HashMap<String, Object> {
}
