/*
 * Stand-in for the HTTP DNS SDK (com.sina.dns.httpdns is not served): it answers with the
 * system resolver, keeping IPv4 addresses unless IPv6 is enabled.
 */
package com.sina.dns.httpdns;

import android.content.Context;

import com.sina.dns.httpdns.entity.DnsEntity;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class WBDns {
    private static final WBDns sInstance = new WBDns();
    private WBDnsConfiguration configuration;

    public static WBDns getInstance() {
        return sInstance;
    }

    public void init(Context context, WBDnsConfiguration configuration) {
        this.configuration = configuration;
    }

    public String[] getIpsByDomain(String host) {
        if (host == null || host.isEmpty()) {
            return new String[0];
        }
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet6Address && (configuration == null || !configuration.ipv6)) {
                    continue;
                }
                ips.add(address.getHostAddress());
            }
        } catch (UnknownHostException ignore) {
        }
        return ips.toArray(new String[0]);
    }

    public DnsEntity getIpsDetailByDomain(String host) {
        String[] ips = getIpsByDomain(host);
        return ips.length > 0 ? new DnsEntity(ips, "system") : null;
    }
}
