/*
 * Builds an HTTP proxy from the http.proxyHost and http.proxyPort system properties, but only when
 * the active network is mobile. Other network types, missing network info, an empty host or a port
 * that is not a positive number all give null.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

public class SystemProxyHelper {
	
    public static final String proxyHostKey="http.proxyHost";
    public static final String proxyPortKey="http.proxyPort";
    
    
	
	public static Proxy getSystemProxy(Context mContext)  {
		Proxy mNetworkProxy = null;  
	    android.net.NetworkInfo mNetworkInfo = NetworkUtil.getNetworkInfo(mContext);  
	    if (null != mNetworkInfo) {  
	        int nType = mNetworkInfo.getType();  
	        // Only mobile networks are checked for a proxy
	        if (nType == ConnectivityManager.TYPE_MOBILE) {
	            // Checking Proxy using java implementation/network property setting getProperty method  
	        	String port = System.getProperty(proxyPortKey);
	        	int portint=-1;
	        	// isDigitsOnly rejects signs and spaces, so a port such as "-1" or " 80" leaves
	        	// portint at -1 and no proxy is made.
	        	if(!TextUtils.isEmpty(port) && TextUtils.isDigitsOnly(port)){
	        		portint=Integer.valueOf(port);
	        	}
	        	String host=System.getProperty(proxyHostKey);
	            if (!TextUtils.isEmpty(host) && portint>0) {  
	                SocketAddress address = new InetSocketAddress(host,portint);  
	                mNetworkProxy = new Proxy(Proxy.Type.HTTP, address);  
	            }  
	        }  
	    }  
	   return mNetworkProxy;//没有代理 返回null;
	}

}
