/*
 * Posts a form in one call: post builds a fresh scheme registry and client for each request, sends
 * the fields URL-encoded and checks the status. It then reads the whole body and shuts the
 * connection manager down, whether it returned or threw. HttpRequester calls it with the EBiz url
 * and the order's fields.
 */
package com.icbc.paysdk.b;

import com.icbc.paysdk.a.PayConfig;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts forms to the gateway. https sockets come from a PinnedSslSocketFactory, so CertTrustManager
 * judges the server; http goes over a plain connection.
 */
public class HttpsClient {

    /**
     * The body of the answer to a form posted to the url; an answer other than 200 throws.
     */
    public byte[] post(String url, Map<String, String> form) throws IOException, GeneralSecurityException {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Only https urls register port 443 with a PinnedSslSocketFactory, so an http url never
        // builds the keystore.
        if (url.startsWith("https:")) {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) gives an empty keystore of the default type, which is handed to
            // PinnedSslSocketFactory.
            trustStore.load(null, null);
            registry.register(new Scheme("https", new PinnedSslSocketFactory(this, trustStore), 443));
        }
        HttpParams params = new BasicHttpParams();
        DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
        try {
            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, String> field : form.entrySet()) {
                pairs.add(new BasicNameValuePair(field.getKey(), field.getValue()));
            }
            HttpPost post = new HttpPost(url);
            // Fields are encoded in the map's iteration order, so {orderId: "A 1", amount: "10"}
            // becomes orderId=A+1&amount=10.
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            if (status != PayConfig.statusOk) {
                throw new IOException("gateway answered " + status);
            }
            return EntityUtils.toByteArray(response.getEntity());
        } finally {
            // This releases the SingleClientConnManager's one connection; the client is local to
            // this call, so nothing uses it afterwards.
            client.getConnectionManager().shutdown();
        }
    }
}
