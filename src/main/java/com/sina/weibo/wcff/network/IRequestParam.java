/*
 * Describes one request: context, URL, query and post parameters, file parts, headers, raw byte
 * arrays, and whether to check user validity.
 */
package com.sina.weibo.wcff.network;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcff.network.impl.RequestParam;

import java.io.File;
import java.util.Map;

public interface IRequestParam {

    Context getContext();

    String getUrl();

    Bundle getParams();

    Bundle postParams();

    Map<String, RequestParam.ValuePart<File>> files();

    Map<String, String> headerParams();

    Map<String, byte[]> byteArrays();

    boolean isCheckUserValid();


}
