/*
 * Opens a tcp connection to the system's default http proxy and sends a CONNECT request for the
 * target. It returns the socket only once the proxy answers 200, so later bytes go straight
 * through to the gateway. Any IOException closes the socket before it propagates.
 */
package com.sina.push.socket;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a tunnel to the gateway through the carrier's http proxy (CONNECT), naming the free-flow
 * user in a header.
 */
class ProxyConnector {
    private final InetSocketAddress target;
    private String userName;

    ProxyConnector(InetSocketAddress target) {
        this.target = target;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    @SuppressWarnings("deprecation")
    Socket connect(int timeout) throws IOException {
        String proxyHost = android.net.Proxy.getDefaultHost();
        int proxyPort = android.net.Proxy.getDefaultPort();
        // Without a system proxy host, no tunnel can be made; a proxy port of zero or less falls
        // back to 80.
        if (TextUtils.isEmpty(proxyHost)) {
            throw new IOException("no proxy");
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(proxyHost, proxyPort > 0 ? proxyPort : 80), timeout);
            // getHostString gives the name or literal address without a reverse lookup.
            String hostPort = target.getHostString() + ":" + target.getPort();
            String request = "CONNECT " + hostPort + " HTTP/1.1\r\nHost: " + hostPort + "\r\n"
                    + (userName == null ? "" : "X-Up-Calling-Line-Id: " + userName + "\r\n") + "\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes("UTF-8"));
            out.flush();
            // The reply's status line must say 200; the headers end with an empty line.
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            // Reads one byte at a time so that nothing past the blank line, which already belongs
            // to the tunnel, is taken from the stream.
            while ((c = in.read()) != -1) {
                head.append((char) c);
                if (head.length() >= 4 && head.lastIndexOf("\r\n\r\n") == head.length() - 4) {
                    break;
                }
            }
            String status = head.toString();
            // In "HTTP/1.1 200 Connection established", the " 200" starts at index 8, right after
            // the eight-character version; a 407 reply fails here.
            if (!status.startsWith("HTTP/1.") || status.indexOf(" 200") != 8) {
                socket.close();
                throw new IOException("proxy refused: " + status.split("\r\n")[0]);
            }
            return socket;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }
}
