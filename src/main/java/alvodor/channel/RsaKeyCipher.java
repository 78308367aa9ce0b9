package alvodor.channel;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Wraps the session key with the server's RSA public key (X.509
 * SubjectPublicKeyInfo DER, PKCS#1 v1.5 padding).
 */
public final class RsaKeyCipher {

    public Cipher cipher;

    public RsaKeyCipher(RSAPublicKey key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public static RSAPublicKey parsePublicKey(byte[] der) throws NoSuchAlgorithmException, InvalidKeyException {
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (InvalidKeySpecException e) {
            throw new InvalidKeyException(e);
        }
    }
}
