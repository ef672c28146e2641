/*
 * Wraps a toast's original Handler, forwarding dispatchMessage and handleMessage to it and
 * swallowing any exception they throw; a null original makes both calls do nothing.
 */
package com.sina.weibo.wcfc.utils;

import android.os.Handler;
import android.os.Message;

public class ToastHandlerWarp extends Handler {
    private Handler mOriginHandler;

    public ToastHandlerWarp(Handler originHandler) {
        mOriginHandler = originHandler;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            if (mOriginHandler != null) {
                mOriginHandler.dispatchMessage(msg);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (mOriginHandler != null) {
                mOriginHandler.handleMessage(msg);
            }
        } catch (Exception e) {

        }
    }
}
