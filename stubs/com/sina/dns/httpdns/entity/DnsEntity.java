/* Stand-in for the HTTP DNS SDK's answer (com.sina.dns.httpdns is not served): addresses and where they came from. */
package com.sina.dns.httpdns.entity;

public class DnsEntity {
    private final String[] ips;
    private final String ipSource;

    public DnsEntity(String[] ips, String ipSource) {
        this.ips = ips;
        this.ipSource = ipSource;
    }

    public String[] getIps() {
        return ips;
    }

    public String getIpSource() {
        return ipSource;
    }
}
