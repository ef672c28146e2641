package com.sina.weibo.wlog.wnet;

/**
 * Device facts and switches the SDK's network layer asks for.
 */
public interface IWNetSecCallback {
    boolean enableSecOpenFri();

    boolean CheckEnableNewReportProto();

    String OnGetDeviceId();

    String OnGetDeviceBrand();

    String OnGetDeviceModel();

    String OnGetOsVersion();
}
