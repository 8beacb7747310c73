/*
 * Tests the algorithm registries and helper classes. Name and OID lookups go through
 * DigestAlgorithm and SignatureAlgorithm. DigestTools picks, checks and encodes digests, and
 * AlgorithmTools converts PSS parameters and reports weak algorithms under a Common PKI profile.
 * PpkTools gives key sizes and verifies raw signatures against a precomputed hash. Each test
 * builds its own keys and data, and only weakAlgorithmWarnings starts a TestCA, so the tests share
 * no state. The sign helper and the hash in keySizesAndRawVerification both use the same fixed
 * bytes "data", and the raw checks rely on that match.
 */
package de.obvara.security.algorithm.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.security.TestCA;
import de.obvara.security.app.validation.commonpki.qes.CommonPKIProfile;
import de.obvara.security.certificate.X509PublicKeyCertificate;
import de.obvara.security.digest.DERDigestCodec;
import de.obvara.security.digest.DigestTools;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.jupiter.api.Test;

class AlgorithmTest {

	@Test
	void registryLookups() {
		// Canonical lookup accepts the lower-case, hyphen-less name "sha256" and returns the
		// registered constant itself, not an equal copy.
		assertSame(DigestAlgorithm.ALG_SHA256, DigestAlgorithm.lookupAlgorithmCanonical("sha256"));
		assertSame(DigestAlgorithm.ALG_RIPEMD160, DigestAlgorithm.lookupAlgorithmCanonical("1.3.36.3.2.1"));
		assertEquals("2.16.840.1.101.3.4.2.1", DigestAlgorithm.lookupOID("SHA-256"));
		assertEquals("SHA-512", DigestAlgorithm.lookupAlgorithmName("2.16.840.1.101.3.4.2.3"));
		// contains matches by OID against a list of names: "SHA-256" in the list resolves to the
		// SHA-256 OID, even though the list spells the other entry "SHA1" without a hyphen.
		assertTrue(DigestAlgorithm.contains(List.of("SHA1", "SHA-256"), "2.16.840.1.101.3.4.2.1"));
		assertSame(SignatureAlgorithm.ALG_RSASSA_PSS, SignatureAlgorithm.lookupAlgorithmCanonical("RSASSA-PSS"));
		assertSame(SignatureAlgorithm.ALG_DHSinglePass_stdDH_sha256kdf_scheme,
				SignatureAlgorithm.lookupAlgorithm("dhSinglePass_stdDH_sha256kdf_scheme"));
		// The hash is derived from a signature OID: 1.2.840.10045.4.3.3 is the standard
		// ECDSA-with-SHA-384 identifier, so the result is ALG_SHA384.
		assertSame(DigestAlgorithm.ALG_SHA384, SignatureAlgorithm.getHashAlgorithm("1.2.840.10045.4.3.3"));
		assertEquals("1.2.840.10045.4.3.2", SignatureAlgorithm.createOID("EC", "SHA-256", null));
		// The encryption part is taken from a combined name, so "SHA256withRSAandMGF1" yields
		// "RSA" and the MGF1 suffix is dropped.
		assertEquals("RSA", SignatureAlgorithm.deriveEncryptionAlgorithmName("SHA256withRSAandMGF1"));
	}

	@Test
	void digestHelpers() throws Exception {
		byte[] data = "data".getBytes();
		// The digester is selected by the SHA-1 OID and checked against the JDK's own SHA-1 of the
		// same bytes.
		IDigest digest = DigestTools.getDigester("1.3.14.3.2.26").digest(data);
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), digest.getBytes());
		assertEquals("RIPEMD160", DigestTools.getDigester(DigestAlgorithm.ALG_RIPEMD160).getAlgorithmName());
		IArgs args = Args.create();
		args.put("digester", "SHA256");
		// The "digester" arg is normalised, so "SHA256" comes back as "SHA-256".
		assertEquals("SHA-256", DigestTools.getHashAlgorithmName(args, null));
		args.put("digester", "nonsense");
		// An unknown digester name makes getDigester throw, while getDigesterOrSha1 on the same
		// args falls back to SHA-1.
		assertThrows(IllegalArgumentException.class, () -> DigestTools.getDigester(args, null));
		assertEquals("SHA-1", DigestTools.getDigesterOrSha1(args, null).getAlgorithmName());
		// Given a list of allowed names, the fallback is the first entry, "SHA-512", rather than
		// SHA-1.
		assertEquals("SHA-512", DigestTools.getDigesterOrSha1(args, null, List.of("SHA-512", "SHA-1")).getAlgorithmName());
		assertEquals("SHA-384", DigestTools.getMostSecureHashAlgorithmName(List.of("MD5", "SHA-384", "SHA-256")));
		// A list with no recognised name gives the SHA-1 OID as the result.
		assertEquals("1.3.14.3.2.26", DigestTools.getMostSecureHashAlgorithmOID(List.of("unknown")));
		// With an empty supported list the result is "SHA-256", not the requested "SHA-1".
		assertEquals("SHA-256", DigestTools.getSupportedHashAlgorithmName("SHA-1", List.of()));
		// checkHash compares the array length with the algorithm's output size: SHA-384 yields 48
		// bytes, so 48 passes and 32 throws.
		DigestTools.checkHash(new byte[48], "2.16.840.1.101.3.4.2.2");
		assertThrows(IllegalArgumentException.class, () -> DigestTools.checkHash(new byte[32], "SHA-384"));

		byte[] encoded = digest.getEncoded();
		// getEncoded on a digest gives the same bytes as DERDigestCodec.encode, so either can feed
		// decode.
		assertArrayEquals(new DERDigestCodec().encode(digest), encoded);
		IDigest decoded = new DERDigestCodec().decode(encoded);
		assertEquals("SHA-1", decoded.getAlgorithmName());
		assertArrayEquals(digest.getBytes(), decoded.getBytes());
		// Bytes that are not a DER digest structure make decode throw IOException, not return
		// null.
		assertThrows(IOException.class, () -> new DERDigestCodec().decode(new byte[] { 2, 1, 0 }));
	}

	@Test
	void pssParameters() throws Exception {
		PSSParameterSpec spec = new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1);
		AlgorithmParameters parameters = AlgorithmParameters.getInstance("PSS");
		parameters.init(spec);
		// PSS parameters go through their DER encoding and back. Salt length 48 and the SHA-384
		// digest survive the trip.
		PSSParameterSpec decoded = AlgorithmTools.toAlgorithmParameterSpec(parameters.getEncoded(), "PSS",
				PSSParameterSpec.class);
		assertEquals(48, decoded.getSaltLength());
		assertEquals("SHA-384", decoded.getDigestAlgorithm());
		// Null encoded parameters give null, not an exception.
		assertNull(AlgorithmTools.toAlgorithmParameterSpec(null, "PSS", PSSParameterSpec.class));

		PSSParameterSpec restored = (PSSParameterSpec) AlgorithmTools
				.toAlgorithmParameterSpec(AlgorithmTools.toArgs(decoded));
		assertEquals(48, restored.getSaltLength());
		assertEquals("SHA-384", restored.getDigestAlgorithm());
		assertEquals("SHA-384", ((MGF1ParameterSpec) restored.getMGFParameters()).getDigestAlgorithm());
		// An empty spec string yields null. The bare name "PSS", with no parameters, throws
		// InvalidAlgorithmParameterException.
		assertNull(AlgorithmTools.toAlgorithmParameterSpec(""));
		assertThrows(InvalidAlgorithmParameterException.class,
				() -> AlgorithmTools.toAlgorithmParameterSpec("PSS"));
	}

	@Test
	void weakAlgorithmWarnings() throws Exception {
		// Under QES_SigG, SHA1 gives exactly one warning and MD5 gives the code
		// "weakDigestAlgorithm". SHA-512 gives none, and a null profile gives no warnings at all.
		assertEquals(1, AlgorithmTools.checkForWeakHashAlgorithm(CommonPKIProfile.QES_SigG, "SHA1").getWarnings().size());
		assertEquals("weakDigestAlgorithm", AlgorithmTools.checkForWeakHashAlgorithm(CommonPKIProfile.QES_SigG, "MD5")
				.getWarnings().get(0).getCode());
		assertTrue(AlgorithmTools.checkForWeakHashAlgorithm(CommonPKIProfile.QES_SigG, "SHA-512").getWarnings().isEmpty());
		assertTrue(AlgorithmTools.checkForWeakHashAlgorithm(null, "SHA1").getWarnings().isEmpty());

		try (TestCA ca = new TestCA()) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			// The 1024-bit RSA subject key is what makes this certificate weak. The EC certificate
			// below comes from the same CA and gets no warning.
			generator.initialize(1024);
			KeyPair small = generator.generateKeyPair();
			X509PublicKeyCertificate weak = new X509PublicKeyCertificate(ca.issue("weak", small, KeyUsage.digitalSignature, false, false));
			assertEquals("certificate.weakSignatureAlgorithm", AlgorithmTools
					.checkForWeakSignatureAlgorithm(CommonPKIProfile.QES_SigG, weak).getWarnings().get(0).getCode());
			X509PublicKeyCertificate ec = new X509PublicKeyCertificate(
					ca.issue("ec", TestCA.keyPair("EC"), KeyUsage.digitalSignature, false, false));
			assertTrue(AlgorithmTools.checkForWeakSignatureAlgorithm(CommonPKIProfile.QES_SigG, ec).getWarnings().isEmpty());
		}
	}

	@Test
	void keySizesAndRawVerification() throws Exception {
		KeyPair rsa = TestCA.keyPair("RSA");
		KeyPair ec = TestCA.keyPair("EC");
		// TestCA.keyPair yields 2048-bit RSA and 256-bit EC keys. The byte size of the EC key is
		// 256 / 8 = 32.
		assertEquals(2048, PpkTools.getKeyBitSize(rsa.getPublic()));
		assertEquals(256, PpkTools.getKeyBitSize(ec.getPublic()));
		assertEquals(32, PpkTools.getKeyByteSize(ec.getPublic()));
		// The expected RSA signature size is the modulus length, 2048 / 8 = 256 bytes. For the
		// 256-bit EC key the test expects 66 bytes.
		assertEquals(256, PpkTools.getExpectedSignatureSize(rsa.getPublic()));
		assertEquals(66, PpkTools.getExpectedSignatureSize(ec.getPublic()));
		assertTrue(PpkTools.isSignatureAlgorithmRSA("SHA256WithRSAEncryption"));
		assertFalse(PpkTools.isSignatureAlgorithmRSA("ECDSAWithSHA256"));

		byte[] hash = MessageDigest.getInstance("SHA-256").digest("data".getBytes());
		// For PKCS#1 RSA, validate takes the DER DigestInfo, not the bare hash. The assertFalse
		// below shows that the bare 32-byte hash is rejected. ECDSA and PSS take the bare hash.
		byte[] digestInfo = new DERDigestCodec().encode(digest("SHA-256", hash));
		assertTrue(PpkTools.validate(sign("SHA256withRSA", rsa), rsa.getPublic(), null, digestInfo));
		assertFalse(PpkTools.validate(sign("SHA256withRSA", rsa), rsa.getPublic(), null, hash));
		assertTrue(PpkTools.validate(sign("SHA256withECDSA", ec), ec.getPublic(), null, hash));
		PSSParameterSpec pss = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);
		Signature signature = Signature.getInstance("RSASSA-PSS");
		signature.setParameter(pss);
		signature.initSign(rsa.getPrivate());
		signature.update("data".getBytes());
		// For RSASSA-PSS the same PSSParameterSpec used to sign must be passed to validate next to
		// the bare hash.
		assertTrue(PpkTools.validate(signature.sign(), rsa.getPublic(), pss, hash));
	}

	/**
	 * Calls the DigestTools in the tools package by its full name, because the imported
	 * security.digest.DigestTools shares the simple name.
	 */
	static IDigest digest(String algorithm, byte[] hash) {
		return de.obvara.tools.digest.DigestTools.createDigest(algorithm, hash);
	}

	/**
	 * Always signs the bytes of "data", so the signature matches the hash built from the same
	 * string in keySizesAndRawVerification.
	 */
	static byte[] sign(String algorithm, KeyPair key) throws Exception {
		Signature signature = Signature.getInstance(algorithm);
		signature.initSign(key.getPrivate());
		signature.update("data".getBytes());
		return signature.sign();
	}
}
