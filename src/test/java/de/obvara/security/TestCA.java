/*
 * Acts as a throwaway certificate authority for tests. It has an RSA key and a self-signed
 * certificate, and it serves CRLs and OCSP responses from a JDK HttpServer on a free local port.
 * It issues end-entity and timestamping certificates whose extensions point at those endpoints.
 * The revocation sets are public and read on each request, so a test can revoke a certificate
 * after issuing it. All certificates share one serial counter, and close stops the server.
 */
package de.obvara.security;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A test CA with a CRL distribution point and an OCSP responder on this machine (JDK HttpServer,
 * responses built by BouncyCastle). Each path under "/crl" is a distribution point; "/fail" answers 500.
 */
public class TestCA implements AutoCloseable {

	/**
	 * RSA keys get 2048 bits, any other algorithm 256, which suits an elliptic curve generator.
	 */
	public static KeyPair keyPair(String algorithm) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
		generator.initialize("RSA".equals(algorithm) ? 2048 : 256);
		return generator.generateKeyPair();
	}

	/**
	 * Initialised before the constructor body runs, so the self-signed certificate and the signer
	 * can use it.
	 */
	public final KeyPair key = keyPair("RSA");

	public final X509Certificate certificate;

	/** Serial numbers the CRL lists and the OCSP responder reports as revoked. */
	public final Set<BigInteger> revokedByCRL = new HashSet<>(), revokedByOCSP = new HashSet<>();

	/** Serial numbers that only the CRL of the distribution point at the path ("/crlA") lists. */
	public final Map<String, Set<BigInteger>> revokedAt = new HashMap<>();

	/**
	 * Its bound port is what url puts into every certificate extension.
	 */
	private final HttpServer server;

	/**
	 * Each certificate built takes the next value, so the CA certificate gets 1 and issued ones
	 * follow.
	 */
	private long serial = 1;

	public TestCA() throws Exception {
		// Port 0 lets the system choose a free port.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// A context matches every path beginning with "/crl", so "/crlA" reaches this handler too,
		// and crl then adds the serials listed for that exact path.
		server.createContext("/crl", exchange -> send(exchange, 200, () -> crl(exchange.getRequestURI().getPath()).getEncoded()));
		// The request body is the DER-encoded OCSP request, answered with a DER-encoded response.
		server.createContext("/ocsp", exchange -> send(exchange, 200, () -> ocsp(exchange.getRequestBody().readAllBytes())));
		// An empty body is sent as no body at all (length -1).
		server.createContext("/fail", exchange -> send(exchange, 500, () -> new byte[0]));
		server.start();
		// Subject and issuer are the same name and the key signs itself, so the certificate is
		// self-signed and valid for 3650 days.
		X509v3CertificateBuilder builder = builder(new X500Name("CN=Test CA"), key, 3650);
		// The critical CA flag makes the certificate usable as an issuer.
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		certificate = sign(builder);
	}

	/**
	 * Every certificate names "CN=Test CA" as issuer. Validity starts one minute in the past, so a
	 * check made right away does not find it not yet valid. The L keeps the product in long: 3650
	 * × 86400000 = 315360000000 is beyond the int range.
	 */
	private X509v3CertificateBuilder builder(X500Name subject, KeyPair subjectKey, int days) {
		Date now = new Date();
		return new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.valueOf(serial++),
				new Date(now.getTime() - 60000), new Date(now.getTime() + days * 86400000L), subject,
				subjectKey.getPublic());
	}

	@Override
	public void close() {
		// Delay 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	public X509CRL crl() throws Exception {
		// The default distribution point, the same one that issue uses when a certificate asks for
		// a CRL.
		return crl("/crl");
	}

	/**
	 * Built fresh on each call, valid from now for one day, and signed with the CA key.
	 */
	public X509CRL crl(String path) throws Exception {
		X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name("CN=Test CA"), new Date());
		builder.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		// A copy, so that adding the path's serials does not change revokedByCRL; the CRL lists
		// the union of both sets.
		Set<BigInteger> serials = new HashSet<>(revokedByCRL);
		serials.addAll(revokedAt.getOrDefault(path, Set.of()));
		for (BigInteger revoked : serials) {
			// Each entry is dated one minute back with the reason keyCompromise.
			builder.addCRLEntry(revoked, new Date(System.currentTimeMillis() - 60000), CRLReason.keyCompromise);
		}
		return new JcaX509CRLConverter().getCRL(builder.build(signer()));
	}

	/**
	 * An end entity certificate of the key with the key usage bits, naming the OCSP responder and
	 * the CRL distribution point as asked.
	 */
	public X509Certificate issue(String cn, KeyPair subjectKey, int keyUsage, boolean ocsp, boolean crl)
			throws Exception {
		// true selects the default path "/crl", false leaves the distribution point out.
		return issue(cn, subjectKey, keyUsage, ocsp, crl ? "/crl" : null);
	}

	/**
	 * As above, with the distribution point at the path, none if <code>null</code>.
	 */
	public X509Certificate issue(String cn, KeyPair subjectKey, int keyUsage, boolean ocsp, String crlPath)
			throws Exception {
		// Valid for 365 days, with the next serial and the caller's key.
		X509v3CertificateBuilder builder = builder(new X500Name("CN=" + cn), subjectKey, 365);
		// The key usage is critical and holds exactly the caller's bits.
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
		if (ocsp) {
			// A non-critical access entry pointing at this server's OCSP path.
			builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
					AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, url("/ocsp"))));
		}
		if (crlPath != null) {
			// A single URI distribution point with no reasons and no CRL issuer.
			GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, url(crlPath)));
			builder.addExtension(Extension.cRLDistributionPoints, false,
					new CRLDistPoint(new DistributionPoint[] {
							new DistributionPoint(new DistributionPointName(names), null, null) }));
		}
		return sign(builder);
	}

	/**
	 * A timestamping certificate (critical extended key usage) of the key.
	 */
	public X509Certificate issueTimestamping(KeyPair subjectKey) throws Exception {
		X509v3CertificateBuilder builder = builder(new X500Name("CN=TSA"), subjectKey, 365);
		// The extended key usage is critical and lists only timestamping.
		builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		return sign(builder);
	}

	private byte[] ocsp(byte[] request) throws Exception {
		OCSPReq req = new OCSPReq(request);
		BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(new X500Name("CN=Test CA")));
		// One response per certificate id in the request; only its serial number is compared with
		// the revocation set.
		for (Req single : req.getRequestList()) {
			CertificateStatus status = revokedByOCSP.contains(single.getCertID().getSerialNumber())
					? new RevokedStatus(new Date(System.currentTimeMillis() - 60000), CRLReason.keyCompromise)
					: CertificateStatus.GOOD;
			// thisUpdate is now, with no nextUpdate and no extensions.
			builder.addResponse(single.getCertID(), status, new Date(), null, null);
		}
		// Signed with the CA key, with no certificates attached, and wrapped as a successful
		// response.
		return new OCSPRespBuilder().build(OCSPResp.SUCCESSFUL, builder.build(signer(), null, new Date()))
				.getEncoded();
	}

	/**
	 * The body is computed before the headers are sent, so a failing computation can still turn
	 * into a 500.
	 */
	private void send(HttpExchange exchange, int status, Callable<byte[]> body) throws IOException {
		try (OutputStream os = exchange.getResponseBody()) {
			byte[] bytes = body.call();
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			os.write(bytes);
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		}
	}

	private X509Certificate sign(X509v3CertificateBuilder builder) throws Exception {
		// Converts the BouncyCastle certificate holder into a JCA certificate.
		return new JcaX509CertificateConverter().getCertificate(builder.build(signer()));
	}

	public ContentSigner signer() throws Exception {
		// A new signer on each call, using SHA256withRSA with the CA's private key; this works
		// because the CA key is always RSA.
		return new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate());
	}

	public String url(String path) {
		// Uses the port the server is bound to.
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

}
