/*
 * Tags share URLs with an sg_source query parameter carrying the numeric code of a Source
 * constant.
 */
package com.sina.wbsupergroup.sdk.log;

import android.net.Uri;

public class LogSourceUtil {
    public static final String SG_SOURCE = "sg_source";

    public enum Source {
        DEFAULT(1),
        WX_PROGRAME(3),
        WX_URL(4),
        QQ_URL(5),
        COPY_URL(6);


        private int sourceVal;

        private Source(int sourceVal) {
            this.sourceVal = sourceVal;
        }

        public String value() {
            return String.valueOf(this.sourceVal);
        }
    }

    /**
     * Returns null for opaque URIs, which cannot take query parameters. Otherwise it appends
     * without removing an existing sg_source; for example, QQ_URL adds sg_source=5.
     */
    public static String appendSource(String url, Source source) {
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return null;
        }

        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(SG_SOURCE, source.value());
        return builder.toString();
    }
}
