/*
 * Serializable value holding a mac and an ssid string, with null-safe equality and a hash over
 * both fields.
 */
package com.sina.wbsupergroup.foundation.location.models;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class CInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String mac;
    private String ssid;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public boolean equals(Object other) {
        PatchProxyResult result = PatchProxy
                .proxy(new Object[]{other}, this, changeQuickRedirect, false, 5136, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!(other instanceof CInfo)) {
            return false;
        }

        // Two instances match only when mac and ssid are each either both null or equal. For
        // example, a null ssid compared with "a" reaches the final false, while null against null
        // returns true from the first branch.
        CInfo cinfo = (CInfo) other;
        if (mac == null && cinfo.mac != null ||
                mac != null && !mac.equals(cinfo.mac)) {
            return false;
        }
        if (ssid != null || cinfo.ssid == null) {
            return ssid == null || ssid.equals(cinfo.ssid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects hash alike; with
        // both fields null the result is 0.
        int h = mac == null ? 0 : mac.hashCode();
        return 31 * h + (ssid == null ? 0 : ssid.hashCode());
    }
}
