/*
 * Apache HttpClient socket factory whose TLS sockets come from its own SSLContext, which trusts
 * through a CertTrustManager built from this factory and the owning HttpsClient instead of the
 * trust store handed to the parent. Layered sockets are checked against the requested host by the
 * parent's hostname verifier before they are returned.
 */
package com.icbc.paysdk.b;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class PinnedSslSocketFactory extends SSLSocketFactory {

	final HttpsClient httpsClient;
	/**
	 * Created during field initialization, before the constructor body runs. It is then
	 * initialized there with no key managers and default randomness.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public PinnedSslSocketFactory(HttpsClient httpsClient,KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(trustStore);
		
		this.httpsClient = httpsClient;

		CertTrustManager certTrustManager = new CertTrustManager(this, httpsClient);
		sslContext.init(null, new TrustManager[]{certTrustManager}, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
