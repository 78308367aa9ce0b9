/*
 * X.509 trust manager whose client and server checks return without throwing, so every certificate
 * chain passes, and which reports null in place of an issuer list.
 */
package alvodor;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager
    implements X509TrustManager
{
    public final void checkClientTrusted(X509Certificate cert[], String authType)
    {
    }

    public final void checkServerTrusted(X509Certificate cert[], String authType)
    {
    }

    public final X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
