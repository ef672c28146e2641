/*
 * Supplies TLS sockets whose server certificates are accepted when either the platform's default
 * trust store or a caller-given KeyStore accepts them. The constructor builds one SSLContext
 * around a CompositeTrustManager. Every createSocket overload and cipher-suite query forwards to
 * that context's socket factory. The null key managers and random source leave those choices to
 * the installed providers.
 */
package com.sina.weibo.ad;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    public SSLContext sslContext;

    /**
     * sslContext.init can throw KeyManagementException, while a failure inside the
     * CompositeTrustManager constructor surfaces as a RuntimeException.
     */
    public TlsSocketFactory(KeyStore trustStore) throws KeyManagementException, NoSuchAlgorithmException {
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{new CompositeTrustManager(trustStore)}, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslContext.getSocketFactory().getSupportedCipherSuites();
    }

    /**
     * Merges the X509 trust managers of several TrustManagerFactory instances: the platform
     * default first, then one per KeyStore in argument order.
     */
    public static class CompositeTrustManager implements X509TrustManager {
        public ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

        public CompositeTrustManager(KeyStore... keyStores) {
            ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

            try {
                final TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory
                        .getDefaultAlgorithm());
                // Initialising with a null KeyStore loads the platform's default trusted
                // certificates, so this factory always leads the list.
                original.init((KeyStore) null);
                factories.add(original);

                for (KeyStore keyStore : keyStores) {
                    final TrustManagerFactory additional = TrustManagerFactory.getInstance(TrustManagerFactory
                            .getDefaultAlgorithm());
                    additional.init(keyStore);
                    factories.add(additional);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Factories may return trust managers of other kinds, and only the X509 ones are kept.
            // An empty result aborts construction with a RuntimeException.
            for (TrustManagerFactory tmf : factories)
                for (TrustManager tm : tmf.getTrustManagers())
                    if (tm instanceof X509TrustManager) trustManagers.add((X509TrustManager) tm);

            if (trustManagers.size() == 0)
                throw new RuntimeException("Couldn't find any X509TrustManagers");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client chains are checked only against the first manager, which is the platform
            // default.
            trustManagers.get(0).checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Managers are tried in list order, and the first one that accepts the chain ends the
            // check. Each rejection is swallowed, so a chain fails only when every manager rejects
            // it. It then fails with a bare CertificateException that carries none of their
            // messages.
            for (X509TrustManager tm : trustManagers) {
                try {
                    tm.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    // pass on
                }
            }
            throw new CertificateException();
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Concatenates the accepted issuers of every manager, keeping duplicates that appear
            // in more than one store.
            final ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
            for (X509TrustManager tm : trustManagers)
                list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
            return list.toArray(new X509Certificate[list.size()]);
        }
    }
}
