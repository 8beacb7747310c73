package de.obvara.rsig.backend.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

/** Miscellaneous {@link X509Certificate} utilities. */
public class X509Certificates {

    /**
     * Created on first use by getCertificateFactory and reused afterwards. Access is
     * unsynchronized, so concurrent first calls may each create a factory, and either one may be
     * kept.
     */
    private static CertificateFactory certificateFactory;

    /**
     * Generate an {@link X509Certificate} from encoded data which is contained in a byte array.
     *
     * @param input byte array containing an encoded X.509 certificate
     * @return X.509 certificate
     * @throws CertificateException parsing error or failed to instantiate certificate factory
     */
    public static X509Certificate generateCertificate(byte[] input) throws CertificateException {
        // input must not be null. An IOException here can only come from closing the stream, and
        // it is rethrown as a CertificateException.
        try (InputStream inputStream = new ByteArrayInputStream(input)) {
            return generateCertificate(inputStream);
        } catch (IOException exception) {
            throw new CertificateException("I/O error", exception);
        }
    }

    /**
     * Generate an {@link X509Certificate} from an {@link InputStream} which provides encoded
     * data.
     *
     * @param input input stream providing an encoded X.509 certificate
     * @return X.509 certificate
     * @throws CertificateException parsing error or failed to instantiate certificate factory
     */
    public static X509Certificate generateCertificate(InputStream input) throws CertificateException {
        X509Certificate certificate;
        // The shared factory keeps parsing state, so one thread at a time uses it.
        synchronized (X509Certificates.class) {
            certificate = (X509Certificate) getCertificateFactory().generateCertificate(input);
        }
        // A null result becomes an exception, so callers never receive null.
        if (certificate == null) {
            throw new CertificateParsingException("Unrecognized data");
        }
        return certificate;
    }

    /**
     * Get a {@link CertificateFactory} of type <code>X.509</code>.
     *
     * <p>This method prefers the Bouncy Castle JCE provider. Should loading the Bouncy Castle
     * provider fail, the method falls back to whatever <i>default</i> JCE provider implementation
     * it can find.
     *
     * @return certificate factory
     * @throws CertificateException singleton couldn't be created
     */
    public static CertificateFactory getCertificateFactory() throws CertificateException {
        if (certificateFactory == null) {
            try {
                // Fails with NoSuchProviderException when no provider named "BC" is registered,
                // and the default provider is used instead.
                certificateFactory = CertificateFactory.getInstance("X.509", "BC");
            } catch (CertificateException | NoSuchProviderException exception) {
                // A CertificateException here propagates and leaves the field null, so the next
                // call tries again.
                certificateFactory = CertificateFactory.getInstance("X.509");
            }
        }
        return certificateFactory;
    }

    private X509Certificates() {
        // Utility class
    }
}
