/*
 * Validates certificates issued by a local TestCA through a context from
 * CommonPKIValidationContextFactory, driven by IArgs and ValidationParameters. start must run
 * first: it creates the CA and a single EC key shared by every test and registers the CA
 * certificate as a trust anchor in the process-wide ValidationEnvironment. stop removes all
 * trusted certificates. Tests mark serials as revoked in the CA's CRL or OCSP sets and compare the
 * resulting state. The CA's revocation sets keep growing for the whole class, so each test issues
 * fresh certificates instead of reusing serials.
 */
package de.obvara.security.app.validation.commonpki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.security.TestCA;
import de.obvara.security.app.validation.EnumKeyPurpose;
import de.obvara.security.app.validation.IValidationContext;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.certificate.X509PublicKeyCertificate;
import de.obvara.security.standard.validation.ArgsValidationData;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSObject;
import de.obvara.security.validation.ValidationEnvironment;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Certificate validation under Common PKI rules against a test CA with OCSP responder and CRL
 * distribution point.
 */
class CommonPKIValidationTest {

	/**
	 * Shared by all tests. Revocations added by one test stay in effect for the later ones.
	 */
	static TestCA ca;

	/**
	 * One EC key backs every issued certificate, so certificates differ only by name, serial and
	 * extensions.
	 */
	static KeyPair key;

	@BeforeAll
	static void start() throws Exception {
		ca = new TestCA();
		key = TestCA.keyPair("EC");
		// Without this anchor no chain can be built. The certificate from a foreign CA in
		// unknownIssuerAndUnreachableResponder shows the INVALID result.
		ValidationEnvironment.get().getTrustedCertificates().add(new X509PublicKeyCertificate(ca.certificate));
	}

	@AfterAll
	static void stop() {
		// Clears every trusted certificate in the shared environment, not only the one added in
		// start.
		ValidationEnvironment.get().getTrustedCertificates().clear();
		ca.close();
	}

	/**
	 * Builds a fresh context from args for each call, so changes to args take effect on the next
	 * validation. Only the key purpose is set in the parameters.
	 */
	static IVSCertificate validate(IArgs args, X509Certificate certificate, EnumKeyPurpose purpose) {
		IValidationContext context = CommonPKIValidationContextFactory.get().createValidationContext(args);
		ValidationParameters params = new ValidationParameters();
		params.setKeyPurpose(purpose);
		return context.validate(new X509PublicKeyCertificate(certificate), params);
	}

	@Test
	void validatesChainByOCSPAndCRL() throws Exception {
		// The boolean pair switches the OCSP responder and the CRL distribution point, as the
		// comment in unknownIssuerAndUnreachableResponder shows for false, false. The CRL-revoked
		// certificate gets no responder, so only the CRL can reveal it.
		X509Certificate good = ca.issue("good", key, KeyUsage.nonRepudiation, true, true);
		X509Certificate revokedByCRL = ca.issue("crl", key, KeyUsage.nonRepudiation, false, true);
		X509Certificate revokedByOCSP = ca.issue("ocsp", key, KeyUsage.nonRepudiation, true, true);
		X509Certificate encryption = ca.issue("enc", key, KeyUsage.keyEncipherment, true, true);
		ca.revokedByCRL.add(revokedByCRL.getSerialNumber());
		ca.revokedByOCSP.add(revokedByOCSP.getSerialNumber());

		IVSCertificate state = validate(Args.create(), good, EnumKeyPurpose.DIGITAL_SIGNATURE);
		assertEquals(IVSObject.STATE_VALID, state.getState(), state.getMessages().toString());
		// A valid path holds two certificates: the leaf and the trusted CA.
		assertEquals(2, state.getCertificatePathState().getCertificates().size());
		state = validate(Args.create(), revokedByCRL, EnumKeyPurpose.DIGITAL_SIGNATURE);
		assertEquals(IVSObject.STATE_INVALID, state.getState());
		// The message names the source that found the revocation, "(CRL)" or "(OCSP)".
		assertTrue(state.getMessages().toString().contains("(CRL)"), state.getMessages().toString());
		state = validate(Args.create(), revokedByOCSP, EnumKeyPurpose.DIGITAL_SIGNATURE);
		assertEquals(IVSObject.STATE_INVALID, state.getState());
		assertTrue(state.getMessages().toString().contains("(OCSP)"), state.getMessages().toString());
		// A keyEncipherment certificate fails for DIGITAL_SIGNATURE but is valid for ENCRYPTION,
		// so the key usage is checked against the requested purpose.
		state = validate(Args.create(), encryption, EnumKeyPurpose.DIGITAL_SIGNATURE);
		assertEquals(IVSObject.STATE_INVALID, state.getState());
		assertEquals(IVSObject.STATE_VALID, validate(Args.create(), encryption, EnumKeyPurpose.ENCRYPTION).getState());
	}

	@Test
	void contextFollowsArgs() throws Exception {
		X509Certificate revoked = ca.issue("revoked", key, KeyUsage.digitalSignature, true, true);
		ca.revokedByOCSP.add(revoked.getSerialNumber());
		IArgs args = Args.create();
		// Args take both strings and booleans. With OCSP off, the CRL does not list this serial,
		// so the certificate passes although OCSP reports it revoked.
		args.put(CommonPKIValidationContextFactory.ARG_CHECK_OCSP, "false");
		assertEquals(IVSObject.STATE_VALID, validate(args, revoked, EnumKeyPurpose.ANY).getState());
		// The same args object is mutated, so the CRL stays off for both later calls.
		args.put(CommonPKIValidationContextFactory.ARG_CHECK_CRL, false);
		args.put(CommonPKIValidationContextFactory.ARG_CHECK_OCSP, true);
		args.put(CommonPKIValidationContextFactory.ARG_OCSP_DEPTH, "eeChain");
		assertEquals(IVSObject.STATE_INVALID, validate(args, revoked, EnumKeyPurpose.ANY).getState());
		// Only "eeChain" appears as a valid depth here. "0" makes validate throw
		// IllegalArgumentException instead of returning a state.
		args.put(CommonPKIValidationContextFactory.ARG_OCSP_DEPTH, "0");
		assertThrows(IllegalArgumentException.class, () -> validate(args, revoked, EnumKeyPurpose.ANY));
	}

	@Test
	void unknownIssuerAndUnreachableResponder() throws Exception {
		try (TestCA other = new TestCA()) {
			// A certificate from a second, untrusted CA can't be chained to any anchor. A key
			// usage of 0 does not matter here.
			IVSCertificate state = validate(Args.create(), other.issue("x", key, 0, true, true), EnumKeyPurpose.ANY);
			assertEquals(IVSObject.STATE_INVALID, state.getState());
		}
		// neither responder nor distribution point: the status stays unknown
		X509Certificate certificate = ca.issue("y", key, KeyUsage.digitalSignature, false, false);
		// With no way to get revocation data the result is UNDETERMINED, not VALID.
		IVSCertificate state = validate(Args.create(), certificate, EnumKeyPurpose.ANY);
		assertEquals(IVSObject.STATE_UNDETERMINED, state.getState());
	}

	@Test
	void validationDataFromArgs() throws Exception {
		X509Certificate certificate = ca.issue("data", key, KeyUsage.digitalSignature, false, false);
		// The serial must be recorded before ca.crl() is encoded below, so the supplied CRL lists
		// it.
		ca.revokedByCRL.add(certificate.getSerialNumber());
		IArgs args = Args.create();
		args.put("certificates", List.of(Base64.getEncoder().encodeToString(certificate.getEncoded())));
		args.put("crls", List.of(Base64.getEncoder().encodeToString(ca.crl().getEncoded())));
		ArgsValidationData data = new ArgsValidationData(args);
		assertEquals(certificate, data.getCertificates().findFirst().get().toJavaCertificate());
		// Only certificates and CRLs are supplied, so no OCSP responses come back.
		assertEquals(0, data.getOCSPResponses().count());

		ValidationParameters params = new ValidationParameters();
		params.setValidationData(data);
		IVSCertificate state = CommonPKIValidationContextFactory.get().createValidationContext(Args.create())
				.validate(new X509PublicKeyCertificate(certificate), params);
		// The certificate has no distribution point, so the revocation can only come from the CRL
		// passed in the validation data.
		assertEquals(IVSObject.STATE_INVALID, state.getState(), state.getMessages().toString());
	}

	@Test
	void cachedCRLOfAnotherPointDoesNotDecide() throws Exception {
		// Order matters. onA is checked first, which fetches /crlA. onB must then get /crlB
		// instead of reusing the /crlA CRL of the same issuer, which does not list it.
		X509Certificate onA = ca.issue("a", key, KeyUsage.digitalSignature, false, "/crlA");
		X509Certificate onB = ca.issue("b", key, KeyUsage.digitalSignature, false, "/crlB");
		ca.revokedAt.put("/crlB", Set.of(onB.getSerialNumber()));
		assertEquals(IVSObject.STATE_VALID, validate(Args.create(), onA, EnumKeyPurpose.ANY).getState());
		assertEquals(IVSObject.STATE_INVALID, validate(Args.create(), onB, EnumKeyPurpose.ANY).getState());
	}

	@Test
	void anyCRLListingTheCertificateRevokesIt() throws Exception {
		X509Certificate certificate = ca.issue("listed", key, KeyUsage.digitalSignature, false, "/crlC");
		IArgs args = Args.create();
		// The supplied CRL for /crlC is encoded before the serial is added to /crlC on the next
		// line. The expected INVALID state shows that a supplied CRL without the serial does not
		// make the certificate valid.
		args.put("crls", List.of(Base64.getEncoder().encodeToString(ca.crl("/crlC").getEncoded())));
		ca.revokedAt.put("/crlC", Set.of(certificate.getSerialNumber()));
		ValidationParameters params = new ValidationParameters();
		params.setValidationData(new ArgsValidationData(args));
		IVSCertificate state = CommonPKIValidationContextFactory.get().createValidationContext(Args.create())
				.validate(new X509PublicKeyCertificate(certificate), params);
		assertEquals(IVSObject.STATE_INVALID, state.getState(), state.getMessages().toString());
	}

	@Test
	void sendsOCSPRequest() throws Exception {
		X509Certificate certificate = ca.issue("client", key, KeyUsage.digitalSignature, true, false);
		// The CertificateID combines a SHA-1 hash of the CA certificate with the leaf serial.
		CertificateID id = new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
				new JcaX509CertificateHolder(ca.certificate), certificate.getSerialNumber());
		OCSPClient client = new OCSPClient();
		OCSPResp response = client.sendRequest(new OCSPReqBuilder().addRequest(id).build(), ca.url("/ocsp"));
		assertEquals(OCSPResp.SUCCESSFUL, response.getStatus());
		// An HTTP failure from the responder turns into an OCSPException whose message includes
		// the status code 500.
		OCSPException e = assertThrows(OCSPException.class,
				() -> client.sendRequest(new OCSPReqBuilder().addRequest(id).build(), ca.url("/fail")));
		assertTrue(e.getMessage().contains("500"), e.getMessage());
	}
}
