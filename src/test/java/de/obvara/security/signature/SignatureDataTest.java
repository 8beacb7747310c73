/*
 * Covers signature-related helpers. EncodedSignature derives the signature and hash algorithm from
 * an OID, optional encoded parameters and an optional hash name. TimestampInfo parses a TSTInfo
 * built with Bouncy Castle's TSP generators. KeyManagerTools builds JSSE key managers from a key
 * entity loaded through KeyStoreFactory. The last test checks the message of
 * AuthenticationCanceled. Each test creates its own TestCA where one is needed.
 */
package de.obvara.security.signature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.security.TestCA;
import de.obvara.security.algorithm.common.DigestAlgorithm;
import de.obvara.security.algorithm.common.SignatureAlgorithm;
import de.obvara.security.app.validation.ISignatureEntryValidator;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFactory;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.common.AuthenticationCanceled;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.ssl.KeyManagerTools;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.security.timestamp.common.TimestampInfo;
import de.obvara.tools.crypto.Secret;
import de.obvara.tools.locator.ByteArrayLocator;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Date;
import java.util.Iterator;

import javax.net.ssl.X509KeyManager;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.jupiter.api.Test;

class SignatureDataTest {

	@Test
	void encodedPKCS1Signature() throws Exception {
		try (TestCA ca = new TestCA()) {
			IX509PublicKeyCertificate signer = new X509PublicKeyCertificate(ca.certificate);
			// The signature bytes are 256 zeros. Only the OID and parameters drive the hash, here
			// SHA-256 from sha256WithRSAEncryption.
			EncodedSignature signature = EncodedSignature.create(new byte[256], SignatureAlgorithm.OID_sha256WithRSAEncryption,
					null, signer);
			assertSame(SignatureAlgorithm.ALG_SHA256WithRSAEncryption, signature.getSignatureAlgorithmSpec().getAlgorithm());
			assertSame(DigestAlgorithm.ALG_SHA256, signature.getHashAlgorithmSpec().getAlgorithm());
			assertSame(signer, signature.getSignerCertificate());
			assertSame(signature, signature.getEntries().get(0).getContainer());
			assertNotNull(signature.getAdapter(ISignatureEntryValidator.class));

			AlgorithmParameters pss = AlgorithmParameters.getInstance("PSS");
			pss.init(new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
			// For RSASSA-PSS the hash comes from the encoded parameters: SHA-512, with salt length
			// 64.
			signature = EncodedSignature.create(new byte[256], SignatureAlgorithm.OID_RSASSA_PSS, pss.getEncoded(), signer);
			assertSame(DigestAlgorithm.ALG_SHA512, signature.getHashAlgorithmSpec().getAlgorithm());
			assertEquals(64, ((PSSParameterSpec) signature.getSignatureAlgorithmSpec().getParameterSpec()).getSaltLength());
			// Without PSS parameters there is no hash to derive, so create throws
			// NoSuchAlgorithmException.
			assertThrows(NoSuchAlgorithmException.class,
					() -> EncodedSignature.create(new byte[256], SignatureAlgorithm.OID_RSASSA_PSS, null, signer));
			// The bare rsaEncryption OID names no hash. The extra "SHA1" argument supplies it, and
			// leaving it out throws.
			assertSame(DigestAlgorithm.ALG_SHA1, EncodedSignature
					.create(new byte[256], SignatureAlgorithm.OID_rsaEncryption, null, signer, "SHA1").getHashAlgorithmSpec()
					.getAlgorithm());
			assertThrows(NoSuchAlgorithmException.class,
					() -> EncodedSignature.create(new byte[256], SignatureAlgorithm.OID_rsaEncryption, null, signer));
		}
	}

	@Test
	void parsesTimestampInfo() throws Exception {
		try (TestCA ca = new TestCA()) {
			KeyPair tsaKey = TestCA.keyPair("EC");
			X509Certificate tsa = ca.issueTimestamping(tsaKey);
			// The token is signed with SHA256withECDSA. The SHA-1 calculator only hashes the TSA
			// certificate for the signer info.
			TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
					new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withECDSA", tsaKey.getPrivate(), tsa),
					new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
					new ASN1ObjectIdentifier("1.2.3.4"));
			generator.setTSA(new GeneralName(new JcaX509CertificateHolder(tsa).getSubject()));
			byte[] hash = MessageDigest.getInstance("SHA-256").digest("data".getBytes());
			// Request nonce TEN and response serial ONE are checked back from the parsed info.
			TimeStampToken token = new TimeStampResponseGenerator(generator, TSPAlgorithms.ALLOWED)
					.generate(new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256, hash, BigInteger.TEN),
							BigInteger.ONE, new Date())
					.getTimeStampToken();

			// Parses only the encoded TSTInfo, not the whole token.
			ITimestampInfo info = TimestampInfo.parse(token.getTimeStampInfo().getEncoded());
			assertEquals("SHA-256", info.getMessageImprintAlgorithmName());
			assertArrayEquals(hash, info.getMessageImprintHash());
			assertEquals(BigInteger.TEN, info.getNonce());
			assertEquals(BigInteger.ONE, info.getSerialNumber());
			assertEquals("1.2.3.4", info.getPolicy());
			assertEquals(tsa.getSubjectX500Principal(), info.getTsa());
			assertEquals(token.getTimeStampInfo().getGenTime(), info.getGenTime());
			assertTrue(info.getCriticalExtensionOIDs().isEmpty());
		}
	}

	@Test
	void keyManagersFromKeyStore() throws Exception {
		try (TestCA ca = new TestCA()) {
			KeyStore p12 = KeyStore.getInstance("PKCS12");
			// Loading with null creates an empty PKCS12 store.
			p12.load(null, null);
			p12.setKeyEntry("ca", ca.key.getPrivate(), "secret".toCharArray(), new X509Certificate[] { ca.certificate });
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			p12.store(bytes, "secret".toCharArray());
			KeyStoreFacade keyStore = KeyStoreFactory.get().create(new ByteArrayLocator(bytes.toByteArray(), "ca.p12"));
			Secret password = Secret.hide("secret".toCharArray());
			keyStore.load(password);
			Iterator<IX509Certificate> entities = keyStore.getKeyEntities();
			// The store holds a single key entry, so the first entity is the CA certificate.
			IX509PublicKeyCertificate certificate = (IX509PublicKeyCertificate) entities.next();

			// The password must match the one used to store the key. The entry keeps the alias
			// "ca".
			X509KeyManager manager = (X509KeyManager) KeyManagerTools.getKeyManagers(certificate, password)[0];
			assertEquals(ca.key.getPrivate(), manager.getPrivateKey("ca"));
			assertEquals(ca.certificate, manager.getCertificateChain("ca")[0]);
			// A wrong password fails with GeneralSecurityException.
			assertThrows(GeneralSecurityException.class,
					() -> KeyManagerTools.getKeyManagers(certificate, Secret.hide("wrong".toCharArray())));
		}
	}

	@Test
	void authenticationCanceledIsASecurityException() {
		CommonSecurityException e = new AuthenticationCanceled();
		assertEquals("Authentication canceled by the user", e.getMessage());
	}
}
