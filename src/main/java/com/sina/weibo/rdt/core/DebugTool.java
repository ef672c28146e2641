/*
 * Declares a callback that receives a payload string together with its response id.
 */
package com.sina.weibo.rdt.core;

public interface DebugTool {
    void remoteData(String payload, String responseId);
}
