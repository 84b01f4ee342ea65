package cn.uc.paysdk.common.utils;

import javax.net.ssl.HttpsURLConnection;

/**
 * The SDK's own certificate is not part of this build: standard verification stays in place.
 */
public class SSLUtils {

    /**
     * Puts the connection back on the platform's default socket factory and hostname verifier,
     * replacing any set earlier.
     */
    public static void setCertificate(HttpsURLConnection conn) {
        conn.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }
}
