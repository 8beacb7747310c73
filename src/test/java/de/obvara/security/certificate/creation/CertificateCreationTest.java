/*
 * Creates certificates with X509PublicKeyCertificateCreator and builds X.500 names with
 * CertificateCreationTools. One test creates a self-signed root with a generated key, then a leaf
 * signed through DefaultCertificateSigner with the root's chain and private key. The other tests
 * check how the signature algorithm follows the signer's key and digest, and that attribute maps
 * come out in a fixed order.
 */
package de.obvara.security.certificate.creation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.security.TestCA;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.extension.IX509Extension;
import de.obvara.security.extension.common.X509ExtensionAuthorityKeyIdentifier;
import de.obvara.security.extension.common.X509ExtensionSubjectKeyIdentifier;
import de.obvara.security.privatekey.KeyCertificatePair;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.junit.jupiter.api.Test;

class CertificateCreationTest {

	static IX509Extension caExtension() {
		return new IX509Extension() {
			@Override
			public String getOid() {
				return "2.5.29.19";
			}

			@Override
			public byte[] getValue() {
				try {
					return new BasicConstraints(true).getEncoded();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public boolean isCritical() {
				return true;
			}
		};
	}

	@Test
	void createsSelfSignedAndCertifies() throws Exception {
		X509PublicKeyCertificateCreator creator = new X509PublicKeyCertificateCreator();
		creator.setName("Root");
		creator.setTitle("Dr.");
		creator.setCountry("DE");
		creator.addExtension(caExtension());
		creator.addExtension(new X509ExtensionSubjectKeyIdentifier(null));
		// No key pair is set, so createEntity generates one. The root must verify with its own
		// public key.
		KeyCertificatePair root = creator.createEntity();
		X509Certificate rootCert = root.getCertificate().toJavaCertificate();
		rootCert.verify(rootCert.getPublicKey());
		// The title attribute has no RFC 2253 keyword, so it prints as its OID with a hex DER
		// value. getName lists attributes in reverse of the order they are set.
		assertEquals("2.5.4.12=#0c0344722e,C=DE,CN=Root", rootCert.getSubjectX500Principal().getName());
		assertTrue(rootCert.getBasicConstraints() >= 0);
		assertNotNull(rootCert.getExtensionValue("2.5.29.14"));

		X509PublicKeyCertificateCreator leaf = new X509PublicKeyCertificateCreator();
		leaf.setName("Leaf");
		KeyPair leafKey = TestCA.keyPair("EC");
		leaf.setKeyPair(leafKey);
		leaf.setSigner(new DefaultCertificateSigner(new IX509PublicKeyCertificate[] { root.getCertificate() },
				root.getPrivateKey()));
		leaf.addExtension(new X509ExtensionAuthorityKeyIdentifier());
		X509Certificate leafCert = leaf.createEntity().getCertificate().toJavaCertificate();
		leafCert.verify(rootCert.getPublicKey());
		assertEquals(rootCert.getSubjectX500Principal(), leafCert.getIssuerX500Principal());
		assertEquals(leafKey.getPublic(), leafCert.getPublicKey());
		// The signature algorithm follows the signer's RSA root key, not the leaf's EC key.
		assertEquals("SHA256withRSA", leafCert.getSigAlgName());
	}

	@Test
	void ecSignerSignsTheDigest() throws Exception {
		KeyPair issuerKey = TestCA.keyPair("EC");
		X509PublicKeyCertificateCreator creator = new X509PublicKeyCertificateCreator();
		creator.setName("EC");
		creator.setKeyPair(issuerKey);
		// For a self-signed EC key, SHA-384 selects SHA384withECDSA.
		creator.setDigestAlgorithmName("SHA-384");
		X509Certificate cert = creator.createEntity().getCertificate().toJavaCertificate();
		cert.verify(issuerKey.getPublic());
		assertEquals("SHA384withECDSA", cert.getSigAlgName());
	}

	@Test
	void namesAreOrdered() throws Exception {
		// Map.of has no fixed order, yet the output is always CN, O, C. getName reverses this to
		// "C=DE,O=Org,CN=Name", while X500Name.toString starts with CN.
		Map<String, String> attributes = Map.of("2.5.4.6", "DE", "2.5.4.3", "Name", "2.5.4.10", "Org");
		assertEquals("C=DE,O=Org,CN=Name", CertificateCreationTools.createX500Principal(attributes).getName());
		assertArrayEquals(CertificateCreationTools.createX500Principal(attributes).getEncoded(),
				CertificateCreationTools.createX500Name(attributes).getEncoded());
		assertTrue(CertificateCreationTools.createX500Name(attributes).toString().startsWith("CN=Name"));
	}
}
