/*
 * Checks client and server certificate chains by passing every call to the platform's default X509
 * trust manager, which is built once for each instance.
 */
package alvodor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager
    implements X509TrustManager
{
    private final X509TrustManager platform = platformManager();

    private static X509TrustManager platformManager()
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the JDK's default trust material.
            factory.init((KeyStore) null);
            // Takes only the first trust manager the factory returns and casts it to the X509
            // interface.
            return (X509TrustManager) factory.getTrustManagers()[0];
        }
        catch (GeneralSecurityException e)
        {
            // A failed lookup or setup is rethrown unchecked, so it surfaces when an instance is
            // constructed.
            throw new IllegalStateException(e);
        }
    }

    public final void checkClientTrusted(X509Certificate cert[], String authType) throws CertificateException
    {
        platform.checkClientTrusted(cert, authType);
    }

    public final void checkServerTrusted(X509Certificate cert[], String authType) throws CertificateException
    {
        platform.checkServerTrusted(cert, authType);
    }

    public final X509Certificate[] getAcceptedIssuers()
    {
        return platform.getAcceptedIssuers();
    }
}
