/* Stand-in for the HTTP DNS SDK's settings (com.sina.dns.httpdns is not served): the switches the player sets. */
package com.sina.dns.httpdns;

import android.content.Context;

public class WBDnsConfiguration {
    public interface LibraryLoader {
        void loadLibrary(String libName);
    }

    public final boolean ipv6;
    public final boolean localStore;

    private WBDnsConfiguration(Builder builder) {
        this.ipv6 = builder.ipv6;
        this.localStore = builder.localStore;
    }

    public static class Builder {
        private boolean ipv6;
        private boolean localStore;

        public Builder(Context context) {
        }

        public Builder enableIPV6(boolean enable) {
            ipv6 = enable;
            return this;
        }

        public Builder enableLocalStore(boolean enable) {
            localStore = enable;
            return this;
        }

        public Builder enableConnectTimout(boolean enable) {
            return this;
        }

        public Builder enableAutoClearCache(boolean enable) {
            return this;
        }

        public Builder enableDetectIPV6(boolean enable) {
            return this;
        }

        public Builder enableMultiHostPreload(boolean enable) {
            return this;
        }

        public Builder enableAutoTriggerMultiHostUpdate(boolean enable) {
            return this;
        }

        public Builder disableLocalDnsForNetworkRequest(boolean disable) {
            return this;
        }

        public Builder enableLocalDnsAsynchronousLookup(boolean enable) {
            return this;
        }

        public Builder setLibraryLoader(LibraryLoader loader) {
            return this;
        }

        public WBDnsConfiguration build() {
            return new WBDnsConfiguration(this);
        }
    }
}
