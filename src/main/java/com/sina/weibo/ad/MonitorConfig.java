/*
 * Decides whether a tracking host's viewability tracks may be sent. It suffix-matches the host
 * against the company records held by TrackingCompanyConfig. A host that matches no record is
 * allowed. load re-reads those records.
 */
package com.sina.weibo.ad;

import android.content.Context;

/**
 * Whether the viewability tracks of a tracking host may be sent, from the stored config.
 */
public class MonitorConfig {

    /**
     * Volatile so that the double-checked getInstance sees a fully built object. After the first
     * call, the context passed to getInstance is ignored.
     */
    public static volatile MonitorConfig instance;

    public Context context;

    public MonitorConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MonitorConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorConfig.class) {
                if (instance == null) {
                    instance = new MonitorConfig(context);
                }
            }
        }
        return instance;
    }

    public void load() {
        TrackingCompanyConfig.getInstance(context).update();
    }

    public boolean isEnabled(String host) {
        for (TrackingCompanyConfig.CompanyRecord record : TrackingCompanyConfig.getInstance(context).records.values()) {
            // A match means the host ends with the domain. If several records match, the HashMap's
            // iteration order decides which one answers. A null host matches nothing and is
            // allowed.
            if (host != null && record.domain != null && host.endsWith(record.domain)) {
                return record.viewability;
            }
        }
        return true;
    }
}
