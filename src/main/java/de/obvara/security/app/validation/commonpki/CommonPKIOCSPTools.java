/*
 * Configures a CommonPKIOCSPService from argument values and a lazily loaded request-signing key
 * pair. configureOCSPService calls getOCSPSignatureEntity, which loads a PKCS#12 key store from
 * the classpath, takes its first key entry and caches the key and certificate in a static field
 * shared by every caller. The getter is synchronized, so concurrent first calls load the store
 * only once.
 */
package de.obvara.security.app.validation.commonpki;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.certificate.provider.keystore.KeyStoreFactory;
import de.obvara.security.privatekey.KeyCertificatePair;
import de.obvara.security.privatekey.PrivateKeyTools;
import de.obvara.security.standard.validation.commonpki.OCSPDepth;
import de.obvara.security.validation.ValidationEnvironment;
import de.obvara.tools.authenticate.ConstantPasswordProvider;
import de.obvara.tools.crypto.Secret;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.StreamLocator;
import de.obvara.tools.ssl.SslContextProvider;
import de.obvara.tools.yalf.api.ILogger;

import java.security.PrivateKey;
import java.util.Iterator;

import javax.net.ssl.SSLContext;

public class CommonPKIOCSPTools {
	/**
	 * The fixed signatureEntity for signing OCSP requests.
	 */
	private static KeyCertificatePair ocspSignatureEntity;

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Configure OCSPService <b>ocspService</b> by parameters described in
	 * <b>args</b>.
	 * 
	 * @param ocspService
	 * @param args
	 */
	static public void configureOCSPService(CommonPKIOCSPService ocspService,
			IArgs args) {
		// Both calls return the same cached pair. Without it (the key store can't be loaded),
		// requests go unsigned.
		if (getOCSPSignatureEntity() != null) {
			ocspService.setRequestSignatureData("SHA1withRSA", //$NON-NLS-1$
					getOCSPSignatureEntity().getPrivateKey(),
					getOCSPSignatureEntity().getCertificateChain());
		}
		ocspService.setVerifyResult(true);

		try {
			// A failure to build the SSL context is only logged, and configuration goes on with
			// the remaining settings.
			SSLContext sslContext = SslContextProvider.get().createSslContext();
			ocspService.setSslContext(sslContext);
		} catch (Exception e) {
			Log.warn(e.getMessage());
		}

		// OCSPDepth.META is passed as the fallback item for the "ocspDepth" argument.
		ocspService.setOcspDepth((OCSPDepth) ArgTools.getEnumItem(args,
				OCSPDepth.META, "ocspDepth")); //$NON-NLS-1$
		ocspService.setWarnOnNoURL(ArgTools.getBoolStrict(args,
				"ocspWarnOnNoURL", true)); //$NON-NLS-1$
		// The fallback accept period is 10 * 1000 = 10000.
		ocspService.setDefaultAcceptPeriod(ArgTools.getLongStrict(args,
				"ocspDefaultAcceptPeriod", 10 * 1000)); //$NON-NLS-1$
		ocspService.setCache(ValidationEnvironment.get().getOcspCache());

		// The HTTP timeouts fall back to 5000 for connecting and 15000 for reading.
		ocspService.setConnectTimeout(ArgTools.getInt(args,
				"httpConnectTimeout", 5000)); //$NON-NLS-1$

		ocspService.setReadTimeout(ArgTools.getInt(args, "httpReadTimeout", //$NON-NLS-1$
				15000));

	}

	synchronized static public KeyCertificatePair getOCSPSignatureEntity() {
		// Loading runs only while the field is null; an exception leaves it null, so the next call
		// tries again.
		if (ocspSignatureEntity == null) {
			String resourceName = "obvara OCSP Request Signing 2008.p12"; //$NON-NLS-1$
			Secret password = Secret.hide("PLACEHOLDER_PASSWORD".toCharArray()); //$NON-NLS-1$
			try {
				// The relative resource name is resolved against the package of
				// CommonPKIValidationContextFactory.
				ILocator locator = new StreamLocator(
						CommonPKIValidationContextFactory.class
								.getResourceAsStream(resourceName),
						resourceName, "p12"); //$NON-NLS-1$
				KeyStoreFacade keystore = (KeyStoreFacade) KeyStoreFactory.get()
						.create(locator);
				keystore.load(password);
				Iterator<IX509Certificate> i = keystore.getKeyEntities();
				IX509PublicKeyCertificate certificate = null;
				PrivateKey key = null;
				// With no key entry, a pair holding a null key and a null certificate is still
				// cached, and later calls do not reload.
				if (i.hasNext()) {
					certificate = (IX509PublicKeyCertificate) i.next();
					// The private key is unlocked with the same password as the key store.
					key = PrivateKeyTools.getPrivateKey(certificate,
							new ConstantPasswordProvider(password));
				}
				ocspSignatureEntity = new KeyCertificatePair(key, certificate);
			} catch (Exception e) {
				Log.warn(e.getMessage());
			}
		}
		return ocspSignatureEntity;
	}

}
