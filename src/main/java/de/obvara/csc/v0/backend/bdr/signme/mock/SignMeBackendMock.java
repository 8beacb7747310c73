/*
 * Under the Spring profile mock, extends the plain sign-me backend with an emulated soft
 * credential. createUser adds a credential with id pkcs1emulated whenever a JKS keystore for the
 * user exists on the classpath. basicSignaturesSignHash signs requests for that id locally and
 * passes all others to the superclass. Local signing derives the hash algorithm OID from the
 * request, loads the user's key from the same keystore, and signs each hash as a PKCS#1 v1.5
 * DigestInfo using BC's raw RSA signature.
 */
package de.obvara.csc.v0.backend.bdr.signme.mock;

import de.obvara.csc.v0.backend.bdr.signme.plain.SignMeBackendPlain;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.rsig.backend.ServerErrorException;
import de.obvara.rsig.backend.Session;
import de.obvara.rsig.backend.core.model.BEUser;
import de.obvara.rsig.backend.credentials.BEAuthMode;
import de.obvara.rsig.backend.credentials.BECertificateInfo;
import de.obvara.rsig.backend.credentials.BECredentialInfo;
import de.obvara.rsig.backend.credentials.BEKeyInfo;
import de.obvara.rsig.backend.credentials.BEKeyStatus;
import de.obvara.rsig.backend.credentials.BEScal;
import de.obvara.rsig.backend.signatures.BESignHashRequest;
import de.obvara.rsig.backend.signatures.BESignHashResponse;
import de.obvara.rsig.backend.signatures.SignTask;
import de.obvara.security.algorithm.common.AlgorithmTools;
import de.obvara.security.algorithm.common.DigestAlgorithm;
import de.obvara.security.digest.DigestTools;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.format.Format;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("mock")
public class SignMeBackendMock extends SignMeBackendPlain {

	private static final String KEYSTORE_JKS = "JKS";

	private static final String PROVIDER_BC = "BC";

	public static final String SIGNATURE_NON_EWITH_RSA = "NONEwithRSA";

	private static final String PASSWORD = "password";

	private static final String PKCS1EMULATED = "pkcs1emulated";

	/**
	 * Classpath location of a user's keystore; the placeholder is filled with the user id, which
	 * is also the key alias.
	 */
	private static final String PATH_TEMPLATE = "/emulation/{}.keystore";

	/**
	 * Algorithm OIDs advertised in the emulated credential; the second is the
	 * sha256WithRSAEncryption case handled in deriveHashAlgorithm.
	 */
	private static final List<String> SUPPORTED_ALGORITHMS = Arrays.asList("1.2.840.113549.1.1.1", "1.2.840.113549.1.1.11");

	public static String deriveHashAlgorithm(BESignHashRequest request) throws RemoteSigningException {
		String signAlgo = request.getSignAlgo();
		String signAlgoParams = request.getSignAlgoParams();
		String hashAlgo = request.getHashAlgo();
		return deriveHashAlgorithm(signAlgo, signAlgoParams, hashAlgo);
	}

	/**
	 * For sha256WithRSAEncryption this returns a fixed OID whatever hash was requested, for
	 * RSASSA-PSS the digest named in the parameters, and otherwise defaultValue unchanged.
	 * Example: signAlgo "1.2.840.113549.1.1.1" with hashAlgo h returns h.
	 */
	public static String deriveHashAlgorithm(String signAlgo, String signAlgoParams, String defaultValue) {
		switch (signAlgo) {
		case "1.2.840.113549.1.1.11": {
			// sha256WithRSAEncryption
			return "2.16.840.1.101.3.4.2.1";
		}
		case "1.2.840.113549.1.1.10": {
			// RSASSA-PSS, digest taken from the parameters
			String algoName = getDigestAlgorithmPSS(signAlgoParams);
			return DigestAlgorithm.lookupOID(algoName);
		}
		default:
			return defaultValue;
		}
	}

	/**
	 * The decoded Base64 bytes become a PSSParameterSpec whose digest name is returned, and
	 * deriveHashAlgorithm maps that name to an OID. Empty input, bad Base64 and unparseable
	 * parameters all end in IllegalArgumentException.
	 */
	public static String getDigestAlgorithmPSS(String signAlgoParamsString) {
		if (StringTools.isEmpty(signAlgoParamsString)) {
			throw new IllegalArgumentException("Missing (or invalid type) string parameter signAlgo");
		}
		try {
			byte[] signAlgoParams = Base64.getDecoder().decode(signAlgoParamsString);
			PSSParameterSpec pssParams = (PSSParameterSpec) AlgorithmTools.toAlgorithmParameterSpec(signAlgoParams, "PSS", PSSParameterSpec.class);
			return pssParams.getDigestAlgorithm();
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Invalid parameter signAlgo");
		}
	}

	@Override
	protected BESignHashResponse basicSignaturesSignHash(Session session, SignTask task, BESignHashRequest request) throws RemoteSigningException {
		if (!PKCS1EMULATED.equals(request.getCredentialId())) {
			return super.basicSignaturesSignHash(session, task, request);
		}
		request.getSignAlgo();
		BEUser user = session.getUser();
		user.getCredential(request.getCredentialId());
		String hashAlgorithm = deriveHashAlgorithm(request);
		try {
			KeyStore keyStore = getKeyStore(user.getId());
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(user.getId(), PASSWORD.toCharArray());

			List<byte[]> signatures = new ArrayList<>();
			// Signatures are added in the order of the request's hashes, so the response lines up
			// with them by position.
			for (byte[] hashValue : request.getHashes()) {
				DigestTools.checkHash(hashValue, hashAlgorithm);
				byte[] signature = createSignature(hashValue, privateKey, hashAlgorithm);
				signatures.add(signature);
			}
			return new BESignHashResponse(signatures);
		} catch (Exception e) {
			// Any failure while loading the key, checking a hash or signing is reported as a
			// server error carrying the cause's message.
			throw new ServerErrorException(ExceptionTools.getMessage(e), e);
		}
	}

	protected byte[] createSignature(byte[] hash, PrivateKey privateKey, String hashAlgorithm) throws GeneralSecurityException, IOException {
		// wrap the hash in a DigestInfo for its hash algorithm and sign it raw (PKCS#1 v1.5)
		AlgorithmIdentifier aid = new AlgorithmIdentifier(new ASN1ObjectIdentifier(hashAlgorithm), DERNull.INSTANCE);
		DigestInfo digestInfo = new DigestInfo(aid, hash);
		// NONEwithRSA pads the given bytes per PKCS#1 v1.5 without hashing them or adding a
		// DigestInfo, so signing the prebuilt DigestInfo yields what a hash-with-RSA signature
		// over the original data would. The BC provider must be registered, or getInstance throws.
		Signature signature = Signature.getInstance(SIGNATURE_NON_EWITH_RSA, PROVIDER_BC);
		signature.initSign(privateKey);
		signature.update(digestInfo.getEncoded());
		return signature.sign();
	}

	/**
	 * Requires the keystore to hold a chain of X.509 certificates under the alias id.
	 */
	protected BECredentialInfo createSoftCredentialInfo(String id, KeyStore keyStore) throws KeyStoreException {
		Certificate[] certificateChain = keyStore.getCertificateChain(id);
		X509Certificate[] certificates = Arrays.copyOf(certificateChain, certificateChain.length, X509Certificate[].class);
		String description = "Emulated PKCS#1v1.5 token for user " + id;
		BEKeyInfo keyInfo = new BEKeyInfo(BEKeyStatus.ENABLED, SUPPORTED_ALGORITHMS, 2048, null);
		BECertificateInfo certificateInfo = new BECertificateInfo(null, Arrays.asList(certificates));
		return new BECredentialInfo(PKCS1EMULATED, description, keyInfo, certificateInfo, BEAuthMode.IMPLICIT, null, null, BEScal.SCAL2, 2);
	}

	@Override
	protected BEUser createUser(String id) throws RemoteSigningException {
		try {
			BEUser user = super.createUser(id);
			KeyStore keyStore = getKeyStore(id);
			if (keyStore != null) {
				BECredentialInfo softCredential = createSoftCredentialInfo(id, keyStore);
				user.getCredentials().add(softCredential);
			}
			return user;
		} catch (Exception e) {
			throw new ServerErrorException(ExceptionTools.getMessage(e), e);
		}
	}

	/**
	 * Returns null when no keystore resource exists for the id, which createUser uses to skip the
	 * emulated credential; the stream is closed once the JKS store is loaded.
	 */
	protected KeyStore getKeyStore(String id) throws Exception {
		try (InputStream ksIn = getClass().getResourceAsStream(Format.simple(PATH_TEMPLATE, id))) {
			if (ksIn == null) {
				return null;
			}
			KeyStore keyStore = KeyStore.getInstance(KEYSTORE_JKS);
			keyStore.load(ksIn, PASSWORD.toCharArray());
			return keyStore;
		}
	}

}
