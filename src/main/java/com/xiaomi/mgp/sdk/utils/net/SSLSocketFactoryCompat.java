/*
 * Extends SSLSocketFactory by delegation: every cipher-suite query and socket creation goes to the
 * platform default factory unchanged.
 */
package com.xiaomi.mgp.sdk.utils.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Connection's socket factory below Android 21, which the manifest's minSdkVersion never reaches:
 * it hands every call on to the default factory.
 */
class SSLSocketFactoryCompat extends SSLSocketFactory {

    /**
     * Fetched once per instance; SSLSocketFactory.getDefault returns a SocketFactory, hence the
     * cast.
     */
    private final SSLSocketFactory delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();

    SSLSocketFactoryCompat(X509TrustManager trustManager) {
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns the same suites as the default factory.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The other overloads open a fresh connection, by name or by address, optionally bound to
        // a local address and port.
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
