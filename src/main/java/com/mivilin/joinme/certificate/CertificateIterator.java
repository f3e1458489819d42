/*
 * Walks the Android CA certificate store one entry at a time, handing out each certificate in its
 * DER-encoded form. The constructor loads the store and captures its alias enumeration once. Each
 * getNext call then consumes the next alias from that shared enumeration, so the iterator is
 * single-pass and a new instance is needed to start over.
 */
package com.mivilin.joinme.certificate;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Retrieves the device certificates.
 */
public class CertificateIterator {

    private KeyStore mKeyStore;
    private Enumeration<String> mAliases;

    public CertificateIterator() {
        try {
            mKeyStore = KeyStore.getInstance("AndroidCAStore");
            if (mKeyStore != null) {
                // A KeyStore must be loaded before its aliases or certificates can be read; this
                // store is loaded with no input stream and no password.
                mKeyStore.load(null, null);
                mAliases = mKeyStore.aliases();
            }
        } catch (IOException e) {
            // Every checked failure while opening the store surfaces to the caller as an unchecked
            // RuntimeException.
            throw new RuntimeException();
        } catch (KeyStoreException e) {
            throw new RuntimeException();
        } catch (CertificateException e) {
            throw new RuntimeException();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException();
        }
    }

    /* Return a byte array of the certificate - or null if finished */
    public byte[] getNext() {
        try {
            if (mAliases.hasMoreElements()) {
                String aliasString = mAliases.nextElement();
                X509Certificate cert = (X509Certificate) mKeyStore.getCertificate(aliasString);
                // null is returned both when no aliases remain and when the current alias yields
                // no certificate.
                if (cert == null) {
                    return null;
                }
                return cert.getEncoded();
            } else {
                return null;
            }
        } catch (KeyStoreException e) {
            throw new RuntimeException();
        } catch (CertificateEncodingException e) {
            throw new RuntimeException();
        }
    }
}
