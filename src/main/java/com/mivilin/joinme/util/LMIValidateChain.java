/*
 * Checks a DER-encoded certificate chain against the platform's default trust store and reports
 * the result as an integer. It returns chainSize when the chain is accepted and 0 otherwise. The
 * flags and acceptedChainSize arguments are only logged in debug mode.
 */
package com.mivilin.joinme.util;

import com.mivilin.joinme.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LMIValidateChain {

    private static final String TAG = "EFileType";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    public static int validateChain(int flags, int chainSize, int acceptedChainSize, byte[] bufDERChain) {
        if (Config.DebugMode.DEBUG == Config.debugMode) {
            log.info("Java::ValidateChain: flags: " + flags + " , chainSize: " + chainSize + " , acceptedChainSize: " + acceptedChainSize + " ,bufDERChain size " + bufDERChain.length);
        }
        int accepted = 0;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream inputStream = new ByteArrayInputStream(bufDERChain);
            // The buffer may hold several concatenated certificates. They are parsed in order, so
            // chain[0] is the first certificate in the buffer.
            Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(inputStream);
            X509Certificate[] chain = certificates.toArray(new X509Certificate[certificates.size()]);
            // An empty chain is turned into an exception so it takes the same rejection path as a
            // parse failure.
            if (chain.length == 0) {
                throw new CertificateException("Empty certificate chain");
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // Only the first X509TrustManager is consulted. If its check throws, accepted stays 0
            // and the exception is passed to LMIException.handleException.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
                    accepted = chainSize;
                    break;
                }
            }

        } catch (GeneralSecurityException e) {
            LMIException.handleException(TAG, e);
        }

        return accepted;
    }

}
