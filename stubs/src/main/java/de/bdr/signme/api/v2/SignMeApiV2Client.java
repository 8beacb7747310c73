/*
 * Stand-in for the sign-me service and its client SDK (not served by any registry). The service
 * runs in this process, one per endpoint address: it keeps identities, issues the certificates of
 * their signing tokens from a CA made at start, signs with CMS, and serves the interaction pages
 * (registration, identity verification, consent) over HTTP on this machine, which redirect the
 * browser back. Settings are system properties, else entries of the classpath resource
 * /signme-standin.properties: signme.host (default localhost), signme.port (0 = a free port),
 * signme.partnerRole/partnerUser/partnerPassword and signme.sidtk.<username> (the file of the
 * certificate of a sealing partner's authentication token).
 */
package de.bdr.signme.api.v2;

import de.bdr.signme.api.v2.gen.IdentityVerificationState;
import de.bdr.signme.api.v2.gen.ItemToBeProcessed;
import de.bdr.signme.api.v2.gen.Person;
import de.bdr.signme.api.v2.gen.RedirectURLs;
import de.bdr.signme.api.v2.gen.SignMeException;
import de.bdr.signme.api.v2.gen.SignatureState;
import de.bdr.signme.api.v2.gen.TokenCapability;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class SignMeApiV2Client {

	/**
	 * A user's signing key of one capability, with its certificate and the certificate's id.
	 */
	static final class TokenKey {
		final String certificateId;

		final PrivateKey key;

		final X509Certificate certificate;

		TokenKey(String certificateId, PrivateKey key, X509Certificate certificate) {
			this.certificateId = certificateId;
			this.key = key;
			this.certificate = certificate;
		}
	}

	static final class Identity {
		final Person person;

		final Map<TokenCapability, TokenKey> tokens = new EnumMap<>(TokenCapability.class);

		boolean emailNeedsConfirmation;

		String activeVerificationId;

		Identity(Person person) {
			this.person = person;
			person.setIdentityVerificationState(IdentityVerificationState.UNVERIFIED);
		}
	}

	/**
	 * A signature process: the items signed with the signer's token once consent (or the sealing
	 * authorization) is given.
	 */
	static final class Process {
		final String user;

		final TokenKey token;

		final List<ItemToBeProcessed> items = new ArrayList<>();

		final List<byte[]> signatures = new ArrayList<>();

		SignatureState state = SignatureState.REQUESTED;

		Process(String user, TokenKey token) {
			this.user = user;
			this.token = token;
		}

		synchronized void end(SignatureState value) {
			if (state == SignatureState.REQUESTED) {
				state = value;
			}
		}

		synchronized void sign() throws Exception {
			if (state != SignatureState.REQUESTED) {
				throw new SignMeException("signature process is " + state);
			}
			for (ItemToBeProcessed item : items) {
				signatures.add(signCms(token, item.getContent()));
			}
			state = SignatureState.OK;
		}
	}

	/**
	 * What a visit of an interaction page does with the outcome ok, fail or cancel.
	 */
	static interface Action {
		void run(String outcome) throws Exception;
	}

	static final class Interaction {
		final String title;

		final RedirectURLs redirects;

		final Action action;

		Interaction(String title, RedirectURLs redirects, Action action) {
			this.title = title;
			this.redirects = redirects;
			this.action = action;
		}
	}

	static final class Service implements HttpHandler {
		static final String CA = "ca";

		final Map<String, Identity> identities = new ConcurrentHashMap<>();

		final Map<String, Process> processes = new ConcurrentHashMap<>();

		final Map<String, Interaction> interactions = new ConcurrentHashMap<>();

		final Map<String, X509Certificate> certificates = new ConcurrentHashMap<>();

		final KeyPair caKeys;

		final String pages;

		Service(String address) {
			try {
				caKeys = generateKeys(TokenCapability.SIGNATURE_BASIC);
				certificates.put(CA, issue(caKeys.getPublic(), "sign-me stand-in CA"));
				pages = publish(this);
			} catch (Exception e) {
				throw new IllegalStateException("sign-me stand-in for " + address + " failed to start", e);
			}
		}

		/**
		 * Registers an interaction page and gives its URL.
		 */
		String addInteraction(String id, String title, RedirectURLs redirects, Action action) {
			interactions.put(id, new Interaction(title, redirects, action));
			return pages + id;
		}

		/**
		 * Makes the identity verified, with a token for each capability.
		 */
		synchronized void verify(Identity identity) throws Exception {
			for (TokenCapability capability : TokenCapability.values()) {
				KeyPair keys = generateKeys(capability);
				String id = UUID.randomUUID().toString();
				X509Certificate certificate = issue(keys.getPublic(), identity.person.getUsername());
				certificates.put(id, certificate);
				identity.tokens.put(capability, new TokenKey(id, keys.getPrivate(), certificate));
			}
			identity.person.setIdentityVerificationState(IdentityVerificationState.VERIFIED);
		}

		X509Certificate issue(PublicKey key, String name) throws Exception {
			boolean ca = key == caKeys.getPublic();
			X500NameBuilder subject = new X500NameBuilder().addRDN(BCStyle.CN, name).addRDN(BCStyle.O, "sign-me stand-in");
			Date now = new Date();
			JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
					ca ? subject.build() : new JcaX509CertificateHolder(certificates.get(CA)).getSubject(),
					new BigInteger(64, Random), new Date(now.getTime() - 60000L),
					new Date(now.getTime() + 2 * 365 * 86400000L), subject.build(), key);
			builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(
					ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
			ContentSigner signer = new JcaContentSignerBuilder("SHA256withECDSA").build(caKeys.getPrivate());
			return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
		}

		/**
		 * A page offers the outcomes as links; a visit with "outcome" ends the interaction and
		 * redirects to the URL given for the outcome.
		 */
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			String id = path.substring(path.lastIndexOf('/') + 1);
			String outcome = null;
			String query = exchange.getRequestURI().getQuery();
			for (String param : query == null ? new String[0] : query.split("&")) {
				if (param.startsWith("outcome=")) {
					outcome = param.substring(8);
				}
			}
			Interaction interaction = interactions.get(id);
			if (interaction == null || outcome != null && !interactions.remove(id, interaction)) {
				respond(exchange, 404, "unknown or finished process");
				return;
			}
			if (outcome == null) {
				respond(exchange, 200, "<html><body><p>sign-me stand-in: " + interaction.title
						+ "</p><a href=\"?outcome=ok\">OK</a> <a href=\"?outcome=cancel\">Cancel</a> "
						+ "<a href=\"?outcome=fail\">Fail</a></body></html>");
				return;
			}
			try {
				interaction.action.run(outcome);
			} catch (Exception e) {
				outcome = "fail";
			}
			RedirectURLs urls = interaction.redirects;
			String target = urls == null ? null
					: "ok".equals(outcome) ? urls.getRedirectURLOnOk()
							: "cancel".equals(outcome) ? urls.getRedirectURLOnCancel() : urls.getRedirectURLOnFail();
			if (target == null) {
				respond(exchange, 200, "finished: " + outcome);
			} else {
				exchange.getResponseHeaders().add("Location", target);
				exchange.sendResponseHeaders(302, -1);
				exchange.close();
			}
		}
	}

	static final Map<String, Service> Services = new ConcurrentHashMap<>();

	static final SecureRandom Random = new SecureRandom();

	private static final BouncyCastleProvider Provider = new BouncyCastleProvider();

	private static final Properties Settings = new Properties();

	private static HttpServer Pages;

	static {
		try (InputStream in = SignMeApiV2Client.class.getResourceAsStream("/signme-standin.properties")) {
			if (in != null) {
				Settings.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * RSA-2048 keys, EC P-256 keys for basic signatures.
	 */
	static KeyPair generateKeys(TokenCapability capability) throws Exception {
		boolean ec = capability == TokenCapability.SIGNATURE_BASIC;
		KeyPairGenerator generator = KeyPairGenerator.getInstance(ec ? "EC" : "RSA");
		if (ec) {
			generator.initialize(new ECGenParameterSpec("secp256r1"));
		} else {
			generator.initialize(2048);
		}
		return generator.generateKeyPair();
	}

	/**
	 * The client of the service at the address; endpoint user and password are not checked.
	 */
	public static SignMeApiV2Ext get(String address, String user, String password) {
		return new SignMeApiV2Ext(Services.computeIfAbsent(address, Service::new));
	}

	private static synchronized String publish(HttpHandler handler) throws IOException {
		String host = setting("signme.host", "localhost");
		if (Pages == null) {
			Pages = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(setting("signme.port", "0"))), 0);
			Pages.start();
		}
		String path = "/signme/" + UUID.randomUUID() + "/";
		Pages.createContext(path, handler);
		return "http://" + host + ":" + Pages.getAddress().getPort() + path;
	}

	static void respond(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String setting(String key, String defaultValue) {
		return System.getProperty(key, Settings.getProperty(key, defaultValue));
	}

	/**
	 * A CMS signature (without signed attributes, so the signature value is the one of the hash)
	 * over the hash (SHA-256, -384 or -512 by its length): RSASSA-PSS or ECDSA, by the key.
	 */
	static byte[] signCms(TokenKey token, byte[] hash) throws Exception {
		int bits = hash.length * 8;
		if (bits != 256 && bits != 384 && bits != 512) {
			throw new SignMeException("no hash of SHA-256, -384 or -512: " + hash.length + " bytes");
		}
		boolean ec = "EC".equals(token.key.getAlgorithm());
		Signature raw = Signature.getInstance(ec ? "NONEwithECDSA" : "NONEwithRSASSA-PSS", Provider);
		if (!ec) {
			raw.setParameter(new PSSParameterSpec("SHA-" + bits, "MGF1", new MGF1ParameterSpec("SHA-" + bits), hash.length, 1));
		}
		raw.initSign(token.key);
		raw.update(hash);
		byte[] value = raw.sign();
		AlgorithmIdentifier algorithm = new DefaultSignatureAlgorithmIdentifierFinder()
				.find("SHA" + bits + "with" + (ec ? "ECDSA" : "RSAandMGF1"));
		ContentSigner signer = new ContentSigner() {
			@Override
			public AlgorithmIdentifier getAlgorithmIdentifier() {
				return algorithm;
			}

			@Override
			public OutputStream getOutputStream() {
				return OutputStream.nullOutputStream();
			}

			@Override
			public byte[] getSignature() {
				return value;
			}
		};
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.setDirectSignature(true).build(signer, token.certificate));
		generator.addCertificate(new JcaX509CertificateHolder(token.certificate));
		return generator.generate(new CMSAbsentContent(), false).getEncoded();
	}

}
