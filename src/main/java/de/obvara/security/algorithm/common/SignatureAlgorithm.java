/*
 * Keeps a registry of signature algorithm descriptors and offers static helpers that translate
 * between OIDs, digests and algorithm names. Each descriptor pairs an encryption, digest and
 * encoding algorithm with an OID. Every constructor except the certificate one registers the new
 * descriptor in a shared static map under its name and OID. As a result, the predefined constants
 * and the aliases made in the static block can be found through lookupAlgorithm and
 * lookupAlgorithmCanonical once the class has initialized. The createOID family maps an encryption
 * and digest pair to an OID, while getEncryptionAlgorithmName and getHashAlgorithmName go the
 * other way by string comparison; the derive methods only split textual names.
 */
package de.obvara.security.algorithm.common;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.util.HashMap;
import java.util.Map;

public class SignatureAlgorithm extends Algorithm {

	/**
	 * Filled by register from the constructors. It must stay declared above the ALG_ constants:
	 * static initializers run in textual order, and each constant's constructor calls register,
	 * which would otherwise find the map still null.
	 */
	static private final Map<String, SignatureAlgorithm> algorithms = new HashMap<String, SignatureAlgorithm>();

	/**
	 * Used as both the name and the OID of ALG_UNKNOWN, so either key finds it in the registry;
	 * getEncryptionAlgorithmName also returns it for a null input.
	 */
	public static final String NAME_UNKNOWN = "SignatureAlgorithm.unknown"; //$NON-NLS-1$
	public static final String NAME_UNDEFINED = "SignatureAlgorithm.undefined"; //$NON-NLS-1$

	/**
	 * These OID strings double as registry keys, and the get...Name methods match their input
	 * against them by string equality.
	 */
	public static final String OID_rsaEncryption = "1.2.840.113549.1.1.1"; //$NON-NLS-1$
	public static final String OID_md2WithRSAEncryption = "1.2.840.113549.1.1.2"; //$NON-NLS-1$
	public static final String OID_md4WithRSAEncryption = "1.2.840.113549.1.1.3"; //$NON-NLS-1$
	public static final String OID_md5WithRSAEncryption = "1.2.840.113549.1.1.4"; //$NON-NLS-1$
	public static final String OID_sha1WithRSAEncryption = "1.2.840.113549.1.1.5"; //$NON-NLS-1$
	public static final String OID_sha256WithRSAEncryption = "1.2.840.113549.1.1.11"; //$NON-NLS-1$
	public static final String OID_sha384WithRSAEncryption = "1.2.840.113549.1.1.12"; //$NON-NLS-1$
	public static final String OID_sha512WithRSAEncryption = "1.2.840.113549.1.1.13"; //$NON-NLS-1$
	public static final String OID_sha224WithRSAEncryption = "1.2.840.113549.1.1.14"; //$NON-NLS-1$
	public static final String OID_id_RSAES_OAEP = "1.2.840.113549.1.1.7"; //$NON-NLS-1$
	public static final String OID_RSASSA_PSS = "1.2.840.113549.1.1.10"; //$NON-NLS-1$

	public static final String OID_rsaSignatureWithripemd128 = "1.3.36.3.3.1.3"; //$NON-NLS-1$
	public static final String OID_rsaSignatureWithripemd160 = "1.3.36.3.3.1.2"; //$NON-NLS-1$
	public static final String OID_rsaSignatureWithripemd256 = "1.3.36.3.3.1.4"; //$NON-NLS-1$
	public static final String OID_ecdsaWithSHA1 = "1.2.840.10045.4.1"; //$NON-NLS-1$
	public static final String OID_ecdsaWithRecommended = "1.2.840.10045.4.2"; //$NON-NLS-1$
	public static final String OID_ecdsaWithSHA224 = "1.2.840.10045.4.3.1"; //$NON-NLS-1$
	public static final String OID_ecdsaWithSHA256 = "1.2.840.10045.4.3.2"; //$NON-NLS-1$
	public static final String OID_ecdsaWithSHA384 = "1.2.840.10045.4.3.3"; //$NON-NLS-1$
	public static final String OID_ecdsaWithSHA512 = "1.2.840.10045.4.3.4"; //$NON-NLS-1$

	public static final String OID_dhSinglePass_stdDH_sha224kdf_scheme = "1.3.132.1.11.0"; //$NON-NLS-1$
	public static final String OID_dhSinglePass_stdDH_sha256kdf_scheme = "1.3.132.1.11.1"; //$NON-NLS-1$
	public static final String OID_dhSinglePass_stdDH_sha384kdf_scheme = "1.3.132.1.11.2"; //$NON-NLS-1$
	public static final String OID_dhSinglePass_stdDH_sha512kdf_scheme = "1.3.132.1.11.3"; //$NON-NLS-1$

	
	/**
	 * Fallback descriptor whose parts are all the unknown placeholders; like every constant here
	 * it has key size 0 and no canonical.
	 */
	public static final SignatureAlgorithm ALG_UNKNOWN = new SignatureAlgorithm(
			NAME_UNKNOWN, 
			NAME_UNKNOWN, 
			EncryptionAlgorithm.ALG_UNKNOWN,
			DigestAlgorithm.ALG_UNKNOWN,
			EncodingAlgorithm.ALG_UNKNOWN, 
			0, 
			null);

	/**
	 * Bare RSA with PKCS#1 type 1 encoding and an undefined digest, unlike the RSA entries below,
	 * which each fix one digest.
	 */
	public static final SignatureAlgorithm ALG_RSAEncryption = new SignatureAlgorithm(
			"RSAEncryption",
			OID_rsaEncryption, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_UNDEFINED, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_MD2WithRSAEncryption = new SignatureAlgorithm(
			"MD2WithRSAEncryption", 
			OID_md2WithRSAEncryption,
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_MD2, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_MD4WithRSAEncryption = new SignatureAlgorithm(
			"MD4WithRSAEncryption", 
			OID_md4WithRSAEncryption, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_MD4, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0,
			null);

	public static final SignatureAlgorithm ALG_MD5WithRSAEncryption = new SignatureAlgorithm(
			"MD5WithRSAEncryption", 
			OID_md5WithRSAEncryption, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_MD5, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_SHA1WithRSAEncryption = new SignatureAlgorithm(
			"SHA1WithRSAEncryption", 
			OID_sha1WithRSAEncryption,
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_SHA1, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	/**
	 * PSS and OAEP carry an undefined digest; createOIDForRSA reaches OID_RSASSA_PSS only through
	 * the "EMSA-PSS" detail, never through a digest.
	 */
	public static final SignatureAlgorithm ALG_RSASSA_PSS = new SignatureAlgorithm(
			"RSASSA_PSS", 
			OID_RSASSA_PSS, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_UNDEFINED, 
			EncodingAlgorithm.ALG_PSS, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_RSAES_OAEP = new SignatureAlgorithm(
			"RSAES_OAEP",
			OID_id_RSAES_OAEP, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_UNDEFINED, 
			EncodingAlgorithm.ALG_OAEP, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_SHA224WithRSAEncryption = new SignatureAlgorithm(
			"SHA224WithRSAEncryption", 
			OID_sha224WithRSAEncryption,
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_SHA224, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_SHA256WithRSAEncryption = new SignatureAlgorithm(
			"SHA256WithRSAEncryption", 
			OID_sha256WithRSAEncryption,
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_SHA256, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_SHA384WithRSAEncryption = new SignatureAlgorithm(
			"SHA384WithRSAEncryption", 
			OID_sha384WithRSAEncryption,
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_SHA384, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_SHA512WithRSAEncryption = new SignatureAlgorithm(
			"SHA512WithRSAEncryption", 
			OID_sha512WithRSAEncryption,
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_SHA512, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0,
			null);

	public static final SignatureAlgorithm ALG_RSASignatureWithripemd128 = new SignatureAlgorithm(
			"rsaSignatureWithripemd128", 
			OID_rsaSignatureWithripemd128, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_RIPEMD128, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_RSASignatureWithripemd160 = new SignatureAlgorithm(
			"rsaSignatureWithripemd160", 
			OID_rsaSignatureWithripemd160, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_RIPEMD160, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0,
			null);

	public static final SignatureAlgorithm ALG_RSASignatureWithripemd256 = new SignatureAlgorithm(
			"rsaSignatureWithripemd256", 
			OID_rsaSignatureWithripemd256, 
			EncryptionAlgorithm.ALG_RSA, 
			DigestAlgorithm.ALG_RIPEMD256, 
			EncodingAlgorithm.ALG_PKCS1Type1, 
			0, 
			null);

	/**
	 * ECDSA entries use no encoding step, in contrast with the PKCS#1 type 1 encoding of the RSA
	 * entries.
	 */
	public static final SignatureAlgorithm ALG_ECDSAWithSHA1 = new SignatureAlgorithm(
			"ECDSAWithSHA1", 
			OID_ecdsaWithSHA1, 
			EncryptionAlgorithm.ALG_ECDSA, 
			DigestAlgorithm.ALG_SHA1, 
			EncodingAlgorithm.ALG_NONE, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_ECDSAWithRecommended = new SignatureAlgorithm(
			"ECDSAWithRecommended", 
			OID_ecdsaWithRecommended, 
			EncryptionAlgorithm.ALG_ECDSA, 
			DigestAlgorithm.ALG_UNDEFINED, 
			EncodingAlgorithm.ALG_NONE, 
			0,
			null);

	public static final SignatureAlgorithm ALG_ECDSAWithSHA224 = new SignatureAlgorithm(
			"ECDSAWithSHA224", 
			OID_ecdsaWithSHA224, 
			EncryptionAlgorithm.ALG_ECDSA, 
			DigestAlgorithm.ALG_SHA224, 
			EncodingAlgorithm.ALG_NONE, 
			0,
			null);

	public static final SignatureAlgorithm ALG_ECDSAWithSHA256 = new SignatureAlgorithm(
			"ECDSAWithSHA256", 
			OID_ecdsaWithSHA256, 
			EncryptionAlgorithm.ALG_ECDSA, 
			DigestAlgorithm.ALG_SHA256, 
			EncodingAlgorithm.ALG_NONE, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_ECDSAWithSHA384 = new SignatureAlgorithm(
			"ECDSAWithSHA384", 
			OID_ecdsaWithSHA384, 
			EncryptionAlgorithm.ALG_ECDSA, 
			DigestAlgorithm.ALG_SHA384, 
			EncodingAlgorithm.ALG_NONE, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_ECDSAWithSHA512 = new SignatureAlgorithm(
			"ECDSAWithSHA512", 
			OID_ecdsaWithSHA512, 
			EncryptionAlgorithm.ALG_ECDSA, 
			DigestAlgorithm.ALG_SHA512, 
			EncodingAlgorithm.ALG_NONE, 
			0,
			null);

	/**
	 * These scheme entries have an unknown encryption part and only their digest filled in, which
	 * getHashAlgorithmName also reports for their OIDs.
	 */
	public static final SignatureAlgorithm ALG_DHSinglePass_stdDH_sha224kdf_scheme = new SignatureAlgorithm(
			"dhSinglePass_stdDH_sha224kdf_scheme", 
			OID_dhSinglePass_stdDH_sha224kdf_scheme, 
			EncryptionAlgorithm.ALG_UNKNOWN, 
			DigestAlgorithm.ALG_SHA224, 
			EncodingAlgorithm.ALG_NONE, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_DHSinglePass_stdDH_sha256kdf_scheme = new SignatureAlgorithm(
			"dhSinglePass_stdDH_sha256kdf_scheme", 
			OID_dhSinglePass_stdDH_sha256kdf_scheme, 
			EncryptionAlgorithm.ALG_UNKNOWN, 
			DigestAlgorithm.ALG_SHA256, 
			EncodingAlgorithm.ALG_NONE, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_DHSinglePass_stdDH_sha384kdf_scheme = new SignatureAlgorithm(
			"dhSinglePass_stdDH_sha384kdf_scheme", 
			OID_dhSinglePass_stdDH_sha384kdf_scheme, 
			EncryptionAlgorithm.ALG_UNKNOWN, 
			DigestAlgorithm.ALG_SHA384, 
			EncodingAlgorithm.ALG_NONE, 
			0, 
			null);

	public static final SignatureAlgorithm ALG_DHSinglePass_stdDH_sha512kdf_scheme = new SignatureAlgorithm(
			"dhSinglePass_stdDH_sha512kdf_scheme", 
			OID_dhSinglePass_stdDH_sha512kdf_scheme, 
			EncryptionAlgorithm.ALG_UNKNOWN, 
			DigestAlgorithm.ALG_SHA512, 
			EncodingAlgorithm.ALG_NONE, 
			0, 
			null);
	
	static {
		// Each alias registers under the hyphenated name with the same OID and parts, and with the
		// earlier constant as its canonical. Because register uses putIfAbsent for the OID, the
		// OID key keeps pointing at the original constant while the new name key points at the
		// alias. The instances need no variable, since the map holds them.
		new SignatureAlgorithm("RSASSA-PSS", ALG_RSASSA_PSS);
		new SignatureAlgorithm("RSAES-OAEP", ALG_RSAES_OAEP);
	}
	
	/**
	 * Chooses the OID builder by identity comparison against the shared encryption constants. RSA
	 * goes to createOIDForRSA, EC and ECDSA both go to createOIDForEC, and anything else,
	 * including null, yields null.
	 */
	static public String createOID(EncryptionAlgorithm encryptionAlgorithm,
			DigestAlgorithm digestAlgorithm,
			String detail) {
		if (EncryptionAlgorithm.ALG_RSA == encryptionAlgorithm) {
			return createOIDForRSA(digestAlgorithm, detail);
		}
		if (EncryptionAlgorithm.ALG_EC == encryptionAlgorithm
				|| EncryptionAlgorithm.ALG_ECDSA == encryptionAlgorithm) {
			return createOIDForEC(digestAlgorithm, detail);
		}
		return null;
	}

	/**
	 * String form of createOID. The names are matched case-sensitively, so "rsa" returns null. The
	 * hash name is resolved through DigestAlgorithm.lookupAlgorithmCanonical before the same
	 * digest dispatch.
	 */
	@Deprecated
	static public String createOID(String encryptionAlgorithmName,
			String hashAlgorithmName,
			String detail) {
		if ("RSA".equals(encryptionAlgorithmName)) {
			return createOIDForRSA(hashAlgorithmName, detail);
		}
		if ("EC".equals(encryptionAlgorithmName)
				|| "ECDSA".equals(encryptionAlgorithmName)) {
			return createOIDForEC(hashAlgorithmName, detail);
		}
		return null;
	}

	/**
	 * Maps a digest constant to an ECDSA OID by identity, without consulting detail. An unlisted
	 * or null digest gives null; for example, MD5 returns null here.
	 */
	static public String createOIDForEC(DigestAlgorithm digestAlgorithm, String detail) {
		if (DigestAlgorithm.ALG_SHA1 == digestAlgorithm) {
			return OID_ecdsaWithSHA1;
		}
		if (DigestAlgorithm.ALG_SHA224 == digestAlgorithm) {
			return OID_ecdsaWithSHA224;
		}
		if (DigestAlgorithm.ALG_SHA256 == digestAlgorithm) {
			return OID_ecdsaWithSHA256;
		}
		if (DigestAlgorithm.ALG_SHA384 == digestAlgorithm) {
			return OID_ecdsaWithSHA384;
		}
		if (DigestAlgorithm.ALG_SHA512 == digestAlgorithm) {
			return OID_ecdsaWithSHA512;
		}
		if (DigestAlgorithm.ALG_RIPEMD160 == digestAlgorithm) {
			// This is the only case answered by a literal rather than a constant of this class. No
			// descriptor is registered for it, and both getHashAlgorithmName and
			// getEncryptionAlgorithmName return null when given this value.
			return "1.3.36.3.3.2.2"; //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Delegates after resolving the name through DigestAlgorithm.lookupAlgorithmCanonical, so the
	 * accepted spellings are those that registry knows.
	 */
	static protected String createOIDForEC(String hashAlgorithmName, String detail) {
		DigestAlgorithm digestAlgorithm = DigestAlgorithm.lookupAlgorithmCanonical(hashAlgorithmName);
		return createOIDForEC(digestAlgorithm, detail);
	}
	
	/**
	 * The "EMSA-PSS" detail wins over any digest: (SHA-256, "EMSA-PSS") gives OID_RSASSA_PSS,
	 * while (SHA-256, null) gives OID_sha256WithRSAEncryption. Otherwise each digest constant maps
	 * by identity to one RSA OID, and an unlisted or null digest returns null.
	 */
	static public String createOIDForRSA(DigestAlgorithm digestAlgorithm, String detail) {

		if ("EMSA-PSS".equals(detail)) {//$NON-NLS-1$
			return OID_RSASSA_PSS;
		}

		if (DigestAlgorithm.ALG_MD2 == digestAlgorithm) {
			return OID_md2WithRSAEncryption;
		}

		if (DigestAlgorithm.ALG_MD4 == digestAlgorithm) {
			return OID_md4WithRSAEncryption;
		}

		if (DigestAlgorithm.ALG_MD5 == digestAlgorithm) {
			return OID_md5WithRSAEncryption;
		}
		if (DigestAlgorithm.ALG_SHA1 == digestAlgorithm) {
			return OID_sha1WithRSAEncryption;
		}
		if (DigestAlgorithm.ALG_SHA224 == digestAlgorithm) {
			return OID_sha224WithRSAEncryption;
		}
		if (DigestAlgorithm.ALG_SHA256 == digestAlgorithm) {
			return OID_sha256WithRSAEncryption;
		}
		if (DigestAlgorithm.ALG_SHA384 == digestAlgorithm) {
			return OID_sha384WithRSAEncryption;
		}
		if (DigestAlgorithm.ALG_SHA512 == digestAlgorithm) {
			return OID_sha512WithRSAEncryption;
		}
		if (DigestAlgorithm.ALG_RIPEMD128 == digestAlgorithm) {
			return OID_rsaSignatureWithripemd128;
		}
		if (DigestAlgorithm.ALG_RIPEMD160 == digestAlgorithm) {
			return OID_rsaSignatureWithripemd160;
		}
		if (DigestAlgorithm.ALG_RIPEMD256 == digestAlgorithm) {
			return OID_rsaSignatureWithripemd256;
		}
		return null;
	}

	/**
	 * Same name resolution as the EC variant, then the digest-based RSA dispatch with detail
	 * passed through unchanged.
	 */
	static protected String createOIDForRSA(String hashAlgorithmName, String detail) {
		DigestAlgorithm digestAlgorithm = DigestAlgorithm.lookupAlgorithmCanonical(hashAlgorithmName);
		return createOIDForRSA(digestAlgorithm, detail);
	}
	
	
	/**
	 * Extracts the encryption part of a textual name, matching "with", "and" and "encryption"
	 * case-insensitively while keeping the original casing. Tracing "SHA256withRSAEncryption": the
	 * text after "with" is "RSAEncryption", there is no "and", and the trailing ten characters are
	 * removed, giving "RSA". For "SHA1withRSAandMGF1" the "and" cut gives "RSA". A name without
	 * "with" is searched whole.
	 */
	static public String deriveEncryptionAlgorithmName(String signatureAlgName) {
		if (signatureAlgName == null) {
			return null;
		}
		String algo = signatureAlgName;
		// "with" is four characters long, hence the skip of index + 4.
		int index = algo.toLowerCase().indexOf("with"); //$NON-NLS-1$
		if (index != -1) {
			algo = algo.substring(index + 4);
		}
		index = algo.toLowerCase().indexOf("and"); //$NON-NLS-1$
		if (index != -1) {
			// hash and encryption included
			algo = algo.substring(0, index);
		}
		if (algo.toLowerCase().endsWith("encryption")) { //$NON-NLS-1$
			index = algo.toLowerCase().indexOf("encryption"); //$NON-NLS-1$
			// Ten is the length of "encryption"; the suffix can be cut by length because endsWith
			// has already confirmed it.
			algo = algo.substring(0, algo.length() - 10);
		}
		return algo;
	}

	/**
	 * Returns the text before the first case-insensitive "with", so "SHA256withRSA" gives
	 * "SHA256". A name without "with" comes back unchanged, and "withRSA" gives "".
	 */
	static public String deriveHashAlgorithmName(String signatureAlgName) {
		if (signatureAlgName == null) {
			return null;
		}
		String algo = signatureAlgName;
		int index = algo.toLowerCase().indexOf("with"); //$NON-NLS-1$
		if (index != -1) {
			algo = algo.substring(0, index);
		}
		return algo;
	}

	/**
	 * Maps an OID to "RSA" or "ECDSA" by first narrowing on a prefix, then comparing exact OIDs. A
	 * null input gives NAME_UNKNOWN while an unmatched OID gives null, so callers must handle two
	 * different results for unrecognized input.
	 */
	static public String getEncryptionAlgorithmName(String name) {
		if (name == null) {
			return NAME_UNKNOWN;
		}
		if (name.startsWith("1.2.840.113549.1.1")) { //$NON-NLS-1$
			if (OID_rsaEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_md2WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_md4WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_md5WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_sha1WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_sha224WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_sha256WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_sha384WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
			if (OID_sha512WithRSAEncryption.equals(name)) {
				return "RSA"; //$NON-NLS-1$
			}
		}
		// Any OID whose text starts with this prefix counts as RSA without an exact check, which
		// covers the three RIPEMD signature constants.
		if (name.startsWith("1.3.36.3.3.1")) { //$NON-NLS-1$
			return "RSA"; //$NON-NLS-1$
		}
		if (name.startsWith("1.2.840.10045")) { //$NON-NLS-1$
			if (OID_ecdsaWithSHA1.equals(name)) {
				return "ECDSA"; //$NON-NLS-1$
			}
			// This exact value is accepted besides the constants; it is the common prefix of the
			// four SHA-2 ECDSA OIDs.
			if ("1.2.840.10045.4.3".equals(name)) { //$NON-NLS-1$
				return "ECDSA"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA224.equals(name)) {
				return "ECDSA"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA256.equals(name)) {
				return "ECDSA"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA384.equals(name)) {
				return "ECDSA"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA512.equals(name)) {
				return "ECDSA"; //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Chains the OID-to-name table below with DigestAlgorithm's canonical lookup. The names
	 * returned there, such as "SHA-256", therefore have to be ones that registry knows.
	 */
	static public DigestAlgorithm getHashAlgorithm(String signatureAlgorithmOid) {
		String digestAlgorithmName = getHashAlgorithmName(signatureAlgorithmOid);
		return DigestAlgorithm.lookupAlgorithmCanonical(digestAlgorithmName);
	}

	/**
	 * Accepts both signature OIDs and bare digest OIDs and returns the digest name;
	 * OID_sha256WithRSAEncryption and "2.16.840.1.101.3.4.2.1" both give "SHA-256". Null or
	 * unmatched input gives null, as does OID_rsaEncryption, which carries no digest here.
	 */
	static public String getHashAlgorithmName(String oid) {
		if (oid == null) {
			return null;
		}
		// These two bare digest OIDs are checked before the prefix groups because neither of them
		// starts with any of those prefixes.
		if ("1.2.840.113549.2.5".equals(oid)) { //$NON-NLS-1$
			return "MD5"; //$NON-NLS-1$
		}
		if ("1.3.14.3.2.26".equals(oid)) { //$NON-NLS-1$
			return "SHA-1"; //$NON-NLS-1$
		}
		if (oid.startsWith("1.2.840.113549.1.1")) { //$NON-NLS-1$
			if (OID_md2WithRSAEncryption.equals(oid)) {
				return "MD2"; //$NON-NLS-1$
			}
			if (OID_md4WithRSAEncryption.equals(oid)) {
				return "MD4"; //$NON-NLS-1$
			}
			if (OID_md5WithRSAEncryption.equals(oid)) {
				return "MD5"; //$NON-NLS-1$
			}
			if (OID_sha1WithRSAEncryption.equals(oid)) {
				return "SHA-1"; //$NON-NLS-1$
			}
			if (OID_sha224WithRSAEncryption.equals(oid)) {
				return "SHA-224"; //$NON-NLS-1$
			}
			if (OID_sha256WithRSAEncryption.equals(oid)) {
				return "SHA-256"; //$NON-NLS-1$
			}
			if (OID_sha384WithRSAEncryption.equals(oid)) {
				return "SHA-384"; //$NON-NLS-1$
			}
			if (OID_sha512WithRSAEncryption.equals(oid)) {
				return "SHA-512"; //$NON-NLS-1$
			}
		}
		// Under this prefix, both the 1.3.36.3.2 digest OIDs and the RSA signature constants
		// resolve to the same RIPEMD name.
		if (oid.startsWith("1.3.36.3")) { //$NON-NLS-1$
			if ("1.3.36.3.2.2".equals(oid)) { //$NON-NLS-1$
				return "RIPEMD128"; //$NON-NLS-1$
			}
			if ("1.3.36.3.2.1".equals(oid)) { //$NON-NLS-1$
				return "RIPEMD160"; //$NON-NLS-1$
			}
			if ("1.3.36.3.2.3".equals(oid)) { //$NON-NLS-1$
				return "RIPEMD256"; //$NON-NLS-1$
			}
			if (OID_rsaSignatureWithripemd128.equals(oid)) {
				return "RIPEMD128"; //$NON-NLS-1$
			}
			if (OID_rsaSignatureWithripemd160.equals(oid)) {
				return "RIPEMD160"; //$NON-NLS-1$
			}
			if (OID_rsaSignatureWithripemd256.equals(oid)) {
				return "RIPEMD256"; //$NON-NLS-1$
			}
		}
		if (oid.startsWith("2.16.840.1.101.3.4")) { //$NON-NLS-1$
			if ("2.16.840.1.101.3.4.2.4".equals(oid)) { //$NON-NLS-1$
				return "SHA-224"; //$NON-NLS-1$
			}
			if ("2.16.840.1.101.3.4.2.1".equals(oid)) { //$NON-NLS-1$
				return "SHA-256"; //$NON-NLS-1$
			}
			if ("2.16.840.1.101.3.4.2.2".equals(oid)) { //$NON-NLS-1$
				return "SHA-384"; //$NON-NLS-1$
			}
			if ("2.16.840.1.101.3.4.2.3".equals(oid)) { //$NON-NLS-1$
				return "SHA-512"; //$NON-NLS-1$
			}
		}
		// Each scheme OID reports the same digest that its registered constant above holds.
		if (oid.startsWith("1.3.132.1")) { //$NON-NLS-1$
			if (OID_dhSinglePass_stdDH_sha224kdf_scheme.equals(oid)) {
				return "SHA-224"; //$NON-NLS-1$
			}
			if (OID_dhSinglePass_stdDH_sha256kdf_scheme.equals(oid)) {
				return "SHA-256"; //$NON-NLS-1$
			}
			if (OID_dhSinglePass_stdDH_sha384kdf_scheme.equals(oid)) {
				return "SHA-384"; //$NON-NLS-1$
			}
			if (OID_dhSinglePass_stdDH_sha512kdf_scheme.equals(oid)) {
				return "SHA-512"; //$NON-NLS-1$
			}
		} 
		if (oid.startsWith("1.2.840.10045")) { //$NON-NLS-1$
			if (OID_ecdsaWithSHA1.equals(oid)) {
				return "SHA-1"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA224.equals(oid)) {
				return "SHA-224"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA256.equals(oid)) {
				return "SHA-256"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA384.equals(oid)) {
				return "SHA-384"; //$NON-NLS-1$
			}
			if (OID_ecdsaWithSHA512.equals(oid)) {
				return "SHA-512"; //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive key match on either a name or an OID. It returns the registered entry
	 * itself, which for an alias name is the alias rather than its canonical.
	 */
	static public SignatureAlgorithm lookupAlgorithm(String name) {
		return algorithms.get(name);
	}

	/**
	 * Replaces the hit with getCanonical(), so "RSASSA-PSS" resolves to ALG_RSASSA_PSS; a miss
	 * returns null.
	 */
	static public SignatureAlgorithm lookupAlgorithmCanonical(String name) {
		SignatureAlgorithm result = algorithms.get(name);
		return result == null ? null : result.getCanonical();
	}

	/**
	 * Name registrations overwrite, so a later descriptor with a name already in use replaces the
	 * earlier one. OID registrations keep the first descriptor, which is why aliases sharing an
	 * OID never displace their canonical. A null OID, as passed by the template constructor,
	 * becomes a HashMap null key held by the first such registration.
	 */
	static protected void register(SignatureAlgorithm algorithm) {
		algorithms.put(algorithm.getName(), algorithm);
		algorithms.putIfAbsent(algorithm.getOid(), algorithm);
	}

	private final EncryptionAlgorithm encryptionAlgorithm;

	private final DigestAlgorithm digestAlgorithm;

	private final EncodingAlgorithm encodingAlgorithm;

	/**
	 * Zero for every predefined constant. The certificate constructor takes it from the
	 * certificate, and the other constructors receive it as an argument or copy it from another
	 * descriptor.
	 */
	private final int keyBitSize;

	/**
	 * An unnamed, unregistered algorithm describing the public key of
	 * {@code cert}; digest and encoding are unknown.
	 */
	public SignatureAlgorithm(IX509PublicKeyCertificate cert) {
		// The encryption part is resolved from the public key's algorithm name through
		// EncryptionAlgorithm.lookupAlgorithmCanonical, and the key size comes from the
		// certificate. This path bypasses the null asserts of the main constructor.
		super(null, null, null);
		this.encodingAlgorithm = EncodingAlgorithm.ALG_UNKNOWN;
		this.digestAlgorithm = DigestAlgorithm.ALG_UNKNOWN;
		this.encryptionAlgorithm = EncryptionAlgorithm.lookupAlgorithmCanonical(cert.getPublicKey().getAlgorithm());
		this.keyBitSize = cert.getKeyBitSize();
	}
	
	/**
	 * Builds a digest variant of template: encryption, encoding and key size are copied, the OID
	 * is null and no canonical is set. The result is therefore reachable by name, and by the null
	 * key only if it registered first.
	 */
	public SignatureAlgorithm(String name, DigestAlgorithm digestAlgorithm,
			SignatureAlgorithm template) {
		this(name, null,
				template.getEncryptionAlgorithm(),
				digestAlgorithm,
				template.getEncodingAlgorithm(),
				template.getKeyBitSize(),
				null);
	}

	/**
	 * Creates a registered alias: every attribute, including the OID, is copied from aliased,
	 * which becomes the canonical of the new descriptor.
	 */
	public SignatureAlgorithm(String name, SignatureAlgorithm aliased) {
		this(
				name,
				aliased.getOid(),
				aliased.getEncryptionAlgorithm(),
				aliased.getDigestAlgorithm(),
				aliased.getEncodingAlgorithm(),
				aliased.getKeyBitSize(),
				aliased);
	}
	
	/**
	 * Every other constructor except the certificate one routes here. The asserts reject null
	 * parts only when assertions are enabled. register(this) runs last, after every field is set,
	 * so the registry never holds a partly initialized descriptor of this class.
	 */
	public SignatureAlgorithm(String name, String oid,
			EncryptionAlgorithm encryptionAlgorithm,
			DigestAlgorithm digestAlgorithm,
			EncodingAlgorithm encodingAlgorithm, int keyBitSize,
			SignatureAlgorithm canonical) {
		super(name, oid, canonical);
		assert encryptionAlgorithm != null;
		assert encodingAlgorithm != null;
		assert digestAlgorithm != null;
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.digestAlgorithm = digestAlgorithm;
		this.encodingAlgorithm = encodingAlgorithm;
		this.keyBitSize = keyBitSize;
		register(this);
	}

	/**
	 * Narrows the inherited result. The cast holds for the canonicals these constructors pass,
	 * which are either a SignatureAlgorithm or null.
	 */
	@Override
	public SignatureAlgorithm getCanonical() {
		return (SignatureAlgorithm) super.getCanonical();
	}

	public DigestAlgorithm getDigestAlgorithm() {
		return this.digestAlgorithm;
	}

	public EncodingAlgorithm getEncodingAlgorithm() {
		return this.encodingAlgorithm;
	}

	public EncryptionAlgorithm getEncryptionAlgorithm() {
		return this.encryptionAlgorithm;
	}

	public int getKeyBitSize() {
		return this.keyBitSize;
	}

	
}
