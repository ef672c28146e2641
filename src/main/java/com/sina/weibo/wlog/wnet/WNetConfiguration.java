/*
 * Package-private settings of the network layer, false or null until the nested Builder sets them.
 */
package com.sina.weibo.wlog.wnet;

/**
 * Settings of the SDK's network layer.
 */
public class WNetConfiguration {
    boolean enableSec;
    boolean enableSecReportOnConnected;
    boolean enableDynamicTimeout;
    IWNetSecCallback secCallback;

    public static class Builder {
        private final WNetConfiguration config = new WNetConfiguration();

        public Builder enableSec(boolean enable) {
            config.enableSec = enable;
            return this;
        }

        public Builder enableSecReportOnConnected(boolean enable) {
            config.enableSecReportOnConnected = enable;
            return this;
        }

        public Builder secCallback(IWNetSecCallback callback) {
            config.secCallback = callback;
            return this;
        }

        public Builder enableDynamicTimeout(boolean enable) {
            config.enableDynamicTimeout = enable;
            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy, so setters called after build
         * still change the returned configuration, and every build call returns that same object.
         */
        public WNetConfiguration build() {
            return config;
        }
    }
}
