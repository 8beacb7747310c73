/*
 * Tests the Spring security helpers. A filter installs a fixed authentication, which the provider
 * then exposes as IAuthentication. An entry point answers unauthenticated API calls with a 401 and
 * a JSON error body. A factory bean builds JWT decoders either from a PEM public key plus issuer
 * or from a shared HMAC secret, and tokens signed locally with Nimbus are fed to those decoders.
 */
package de.obvara.spring.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.aaa.authenticate.api.IAuthentication;
import de.obvara.aaa.authenticate.api.IAuthority;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.JwtValidationException;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

class SecurityTest {

	/**
	 * The filter writes into the thread's SecurityContextHolder; without clearing, its
	 * authentication would be seen by later tests on the same thread.
	 */
	@AfterEach
	void clearContext() {
		SecurityContextHolder.clearContext();
	}

	@Test
	void staticAuthenticationIsInstalledAndOfferedAsIAuthentication() throws Exception {
		StaticAuthenticationFilter filter = new StaticAuthenticationFilter();
		filter.setAuthorities(List.of(new SimpleGrantedAuthority("ROLE_SIGNER")));
		// An empty mock chain is enough: the filter sets the context, and the principal becomes
		// the string "static".
		filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), new MockFilterChain());

		assertEquals("static", SecurityContextHolder.getContext().getAuthentication().getPrincipal());
		// The provider reads the same thread-bound context, so it sees what the filter installed,
		// with authority ids taken from the granted authorities.
		IAuthentication authentication = new SpringAuthenticationProvider().getAuthentication();
		assertTrue(authentication.isAuthenticated());
		assertEquals(List.of("ROLE_SIGNER"), authentication.getAuthorities().stream().map(IAuthority::getId).toList());
	}

	@Test
	void unauthenticatedApiRequestsGetAJsonError() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/x");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The JSON message embeds the request URI, /api/x here.
		new ApiUnauthorizedAuthenticationEntryPoint().commence(request, response,
				new InsufficientAuthenticationException("none"));
		assertEquals(401, response.getStatus());
		assertEquals("{\"_error\":{\"code\":\"Unauthorized\",\"message\":\"Accessing /api/x is not authorized\"}}",
				response.getContentAsString());
	}

	/**
	 * Builds a token with subject, issuer and an expiry 60 seconds ahead; the header algorithm
	 * must fit the signer, RS256 for RSA and HS256 for a MAC secret.
	 */
	private static String token(JWSSigner signer, JWSAlgorithm algorithm, String issuer) throws Exception {
		JWTClaimsSet claims = new JWTClaimsSet.Builder().subject("anna").issuer(issuer)
				.expirationTime(Date.from(Instant.now().plusSeconds(60))).build();
		SignedJWT jwt = new SignedJWT(new JWSHeader(algorithm), claims);
		jwt.sign(signer);
		return jwt.serialize();
	}

	@Test
	void jwtDecodersUseTheConfiguredKeys() throws Exception {
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		JwtDecoderFactoryBean rsa = new JwtDecoderFactoryBean();
		// Wraps the encoded public key in PEM armour; the MIME encoder splits the Base64 into
		// 76-character lines.
		rsa.setPublicKey("-----BEGIN PUBLIC KEY-----\n"
				+ Base64.getMimeEncoder().encodeToString(keyPair.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----");
		rsa.setIssuerUri("https://issuer.example");
		JwtDecoder decoder = rsa.getObject();
		RSASSASigner rsaSigner = new RSASSASigner((RSAPrivateKey) keyPair.getPrivate());
		assertEquals("anna", decoder.decode(token(rsaSigner, JWSAlgorithm.RS256, "https://issuer.example")).getSubject());
		// Same key but a different issuer: the signature is valid, but the issuer check fails with
		// JwtValidationException.
		assertThrows(JwtValidationException.class,
				() -> decoder.decode(token(rsaSigner, JWSAlgorithm.RS256, "https://other.example")));

		// 32 ASCII characters give 256 bits, the shortest secret MACSigner accepts for HS256. No
		// issuer is configured on this bean, so the issuer "any" is accepted.
		String secret = "0123456789abcdef0123456789abcdef";
		JwtDecoderFactoryBean mac = new JwtDecoderFactoryBean();
		mac.setSecretKey(secret);
		assertEquals("anna",
				mac.getObject().decode(token(new MACSigner(secret), JWSAlgorithm.HS256, "any")).getSubject());
	}
}
