/*
 * Stand-in for the Cronet network engine (org.chromium.net, not served by the registries here):
 * only the builder the player's cache start calls. There is no network stack behind it.
 */
package org.chromium.net;

import android.content.Context;

public abstract class CronetEngine {
    public static class Builder {
        public Builder(Context context) {
        }

        public CronetEngine build() {
            return new CronetEngine() {
            };
        }
    }
}
