package com.sina.wbsupergroup.sdk.models;

import android.os.Bundle;

/**
 * 微博数据中，需要记录日志的对象。一般实现该接口后，需要返回对象中的日志内容
 */
public interface WeiboLogable {
    /**
     * 将需要记录的日志内容拷贝到bundle中
     * 
     * @param bundle
     *            记录的容器
     */
    void logToBundle(Bundle bundle);
}
