/*
 * Wraps the platform's default X509 trust manager: the constructor finds it once, and each of the
 * three checks passes its chain straight to it. A chain that the device's trust store rejects
 * makes it throw a CertificateException.
 */
package com.icbc.paysdk.b;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Judges the gateway's certificate chain with the platform's default trust.
 */
class CertTrustManager implements X509TrustManager {

    final PinnedSslSocketFactory socketFactory;
    final HttpsClient httpsClient;
    private final X509TrustManager platformTrust;

    CertTrustManager(PinnedSslSocketFactory socketFactory, HttpsClient httpsClient) throws NoSuchAlgorithmException, KeyStoreException {
        this.socketFactory = socketFactory;
        this.httpsClient = httpsClient;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // When the factory offers more than one X509TrustManager, the last one in its list is
        // kept.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        platformTrust = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrust.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throwing here is what rejects the gateway's chain during the handshake.
        platformTrust.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrust.getAcceptedIssuers();
    }
}
