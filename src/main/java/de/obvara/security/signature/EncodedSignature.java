package de.obvara.security.signature;

import de.obvara.security.algorithm.common.AlgorithmSpec;
import de.obvara.security.algorithm.common.AlgorithmTools;
import de.obvara.security.algorithm.common.DigestAlgorithm;
import de.obvara.security.algorithm.common.SignatureAlgorithm;
import de.obvara.security.app.validation.BasicSignatureContainerValidator;
import de.obvara.security.app.validation.ISignatureContainerEntryDefaultStateFactory;
import de.obvara.security.app.validation.ISignatureContainerValidator;
import de.obvara.security.app.validation.ISignatureEntryValidator;
import de.obvara.security.app.validation.common.TimestampEntryDefaultStateFactory;
import de.obvara.security.app.validation.pkcs1.EncodedSignatureEntryValidator;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Collections;
import java.util.List;

/**
 * A custom implementation of a PKCS#1 signature container.
 */
public class EncodedSignature extends AbstractSignatureContainer<EncodedSignatureEntry> {

	private final List<IX509PublicKeyCertificate> certificates;

	private final AlgorithmSpec hashAlgorithmSpec;

	private final AlgorithmSpec signatureAlgorithmSpec;

	private final EncodedSignatureEntry entry;

	/**
	 * Create an {@link EncodedSignature} instance from the encoded signature
	 * data and the signer certificate.
	 * 
	 * @param signatureBytes
	 *            The signature data
	 * @param sigAlgOID
	 *            The signature algorithm
	 * @param sigAlgParams
	 *            The optional signature algorithm parameters
	 * @param certificate
	 *            The certificate of the signer
	 * @return The {@link EncodedSignature} instance
	 * @throws GeneralSecurityException
	 */
	public static EncodedSignature create(byte[] signatureBytes, String sigAlgOID, byte[] sigAlgParams,
			IX509PublicKeyCertificate certificate) throws GeneralSecurityException {
		return create(signatureBytes, sigAlgOID, sigAlgParams, certificate, null);
	}

	/**
	 * Create an {@link EncodedSignature} instance from the encoded signature
	 * data, the signer certificate and a default digest algorithm to be used if
	 * it cannot be derived from the {@code sigAlgOID} and {@code sigAlgParams}
	 * parameters.
	 * 
	 * @param signatureBytes
	 *            The signature data
	 * @param sigAlgOID
	 *            The signature algorithm
	 * @param sigAlgParams
	 *            The optional signature algorithm parameters
	 * @param certificate
	 *            The certificate of the signer
	 * @param defaultDigestAlgName
	 *            The default digest algorithm to use if it cannot be derived
	 *            from the {@code sigAlgOID} and {@code sigAlgParams}
	 * @return The {@link EncodedSignature} instance
	 * @throws GeneralSecurityException
	 */
	public static EncodedSignature create(byte[] signatureBytes, String sigAlgOID, byte[] sigAlgParams,
			IX509PublicKeyCertificate certificate, String defaultDigestAlgName) throws GeneralSecurityException {
		String encoding = null;
		AlgorithmParameterSpec signatureAlgorithmParameterSpec = null;
		AlgorithmSpec digestAlgorithmSpec = null;

		// This OID is RSASSA-PSS. Only here is the digest carried in the parameters rather than
		// implied by the OID, so the parameters must be decoded first.
		if ("1.2.840.113549.1.1.10".equals(sigAlgOID)) {
			//
			// RSASSA-PSS
			//
			// determine message digest to use
			PSSParameterSpec pssParams = AlgorithmTools.toAlgorithmParameterSpec(sigAlgParams, "PSS",
					PSSParameterSpec.class);
			// Without parameters, PSS names no digest or salt length, so creation fails rather
			// than guessing.
			if (pssParams == null) {
				throw new NoSuchAlgorithmException("RSASSA-PSS without algorithm parameters");
			}
			DigestAlgorithm digestAlgorithm = DigestAlgorithm.lookupAlgorithmCanonical(pssParams.getDigestAlgorithm());
			// An unknown PSS digest name leaves the spec null, so the default digest below can
			// still apply.
			if (digestAlgorithm != null) {
				digestAlgorithmSpec = new AlgorithmSpec<>(digestAlgorithm);
			}
			encoding = "EMSA-PSS";
			signatureAlgorithmParameterSpec = pssParams;
		} else {
			// For all other OIDs the digest comes from the OID itself. A null result means the OID
			// implies no digest.
			DigestAlgorithm digestAlgorithm = SignatureAlgorithm.getHashAlgorithm(sigAlgOID);
			if (digestAlgorithm != null) {
				digestAlgorithmSpec = new AlgorithmSpec<>(digestAlgorithm);
			}
			String encryptionAlgorithmName = SignatureAlgorithm.getEncryptionAlgorithmName(sigAlgOID);
			if ("RSA".equals(encryptionAlgorithmName)) {
				encoding = "PKCS1Type1";
			}
		}
		// The default digest is consulted only when the algorithm yields none. It never overrides
		// a digest taken from the OID or the PSS parameters.
		if (digestAlgorithmSpec == null) {
			DigestAlgorithm digestAlgorithm = DigestAlgorithm.lookupAlgorithmCanonical(defaultDigestAlgName);
			if (digestAlgorithm != null) {
				digestAlgorithmSpec = new AlgorithmSpec<>(digestAlgorithm);
			}
		}

		// Once the fallback has been tried, a missing digest is fatal. The signature cannot be
		// verified without one.
		if (digestAlgorithmSpec == null) {
			throw new NoSuchAlgorithmException("Digest algorithm for " + sigAlgOID + " unknown");
		}
		// The PSS parameter spec travels with the signature algorithm. For every other OID it
		// stays null.
		SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.lookupAlgorithmCanonical(sigAlgOID);
		AlgorithmSpec signatureAlgorithmSpec = new AlgorithmSpec<>(signatureAlgorithm,
				signatureAlgorithmParameterSpec);
		return new EncodedSignature(signatureBytes, signatureAlgorithmSpec, digestAlgorithmSpec,
				certificate);
	}

	/**
	 * Create an {@link EncodedSignature} instance from the encoded signature
	 * data, the signature and digest algorithms and the signer certificate.
	 * 
	 * @param signature
	 *            The signature data
	 * @param signatureAlgorithmSpec
	 *            The signature algorithm specification
	 * @param digestAlgorithmSpec
	 *            The digest algorithm specification
	 * @param signerCertificate
	 *            The certificate of the signer
	 */
	public EncodedSignature(byte[] signature, AlgorithmSpec signatureAlgorithmSpec, AlgorithmSpec digestAlgorithmSpec,
			IX509PublicKeyCertificate signerCertificate) {
		// The signer becomes an immutable one-element list, which getCertificates returns as is.
		this(signature, signatureAlgorithmSpec, digestAlgorithmSpec, Collections.singletonList(signerCertificate));
	}

	/**
	 * Create an {@link EncodedSignature} instance from the encoded signature
	 * data, the signature and digest algorithms and a list of certificates.
	 * 
	 * @param signature
	 *            The signature data
	 * @param signatureAlgorithmSpec
	 *            The signature algorithm specification
	 * @param digestAlgorithmSpec
	 *            The digest algorithm specification
	 * @param certificates
	 *            The certificates of the signer. The first certificate is
	 *            assumed to be the signer's certificate, the other
	 *            certificates are the chain.
	 */
	public EncodedSignature(byte[] signature, AlgorithmSpec signatureAlgorithmSpec, AlgorithmSpec digestAlgorithmSpec,
			List<IX509PublicKeyCertificate> certificates) {
		super(signature);

		// An empty list is rejected because getSignerCertificate reads element 0. The list is
		// stored as passed, without copying.
		if (certificates.isEmpty()) {
			throw new IllegalArgumentException("No certificate available");
		}

		this.signatureAlgorithmSpec = signatureAlgorithmSpec;
		this.hashAlgorithmSpec = digestAlgorithmSpec;
		this.certificates = certificates;

		// The entry is built last, after every field is set, because it receives this instance.
		this.entry = new EncodedSignatureEntry(this);
	}

	@Override
	protected ISignatureContainerValidator createSignatureContainerValidator() {
		return new BasicSignatureContainerValidator();
	}

	@Override
	public <T> T getAdapter(Class<T> clazz) {
		// Each call returns a new validator or state factory instance.
		if (clazz == ISignatureEntryValidator.class) {
			return (T) new EncodedSignatureEntryValidator();
		}
		if (clazz == ISignatureContainerEntryDefaultStateFactory.class) {
			return (T) new TimestampEntryDefaultStateFactory();
		}
		return super.getAdapter(clazz);
	}

	public byte[] getBytes() {
		return (byte[]) getImpl();
	}

	public List<IX509PublicKeyCertificate> getCertificates() {
		return certificates;
	}

	@Override
	public List<EncodedSignatureEntry> getEntries() {
		// The container always has exactly one entry.
		return Collections.singletonList(getEntry());
	}

	public EncodedSignatureEntry getEntry() {
		return entry;
	}

	public AlgorithmSpec getHashAlgorithmSpec() {
		return hashAlgorithmSpec;
	}

	public ILocator getLocator() {
		return new ByteArrayLocator(getBytes(), getTypedName());
	}

	public AlgorithmSpec<SignatureAlgorithm> getSignatureAlgorithmSpec() {
		return signatureAlgorithmSpec;
	}

	public ILocator getSignedDocument() {
		// Always null: the signed data is not held by this container.
		return null;
	}

	public IX509PublicKeyCertificate getSignerCertificate() {
		// The first certificate is the signer; any further ones form the chain.
		return certificates.get(0);
	}

	public String getTypedName() {
		return "signature.p1s";
	}

}
