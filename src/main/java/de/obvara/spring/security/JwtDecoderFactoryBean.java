/*
 * Builds the JwtDecoder that Spring injects from string properties. getObject checks three key
 * sources in a fixed order, JWK set URI, then public key, then secret key, and each configured one
 * replaces the decoder built before it, so the last configured source wins. When none is set, the
 * decoder comes from issuer discovery instead. Otherwise the default validators are installed,
 * with an issuer check added when an issuer URI is present.
 */
package de.obvara.spring.security;

import de.obvara.tools.string.StringTools;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.security.converter.RsaKeyConverters;
import org.springframework.security.oauth2.core.OAuth2TokenValidator;
import org.springframework.security.oauth2.jose.jws.MacAlgorithm;
import org.springframework.security.oauth2.jose.jws.SignatureAlgorithm;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.JwtDecoders;
import org.springframework.security.oauth2.jwt.JwtValidators;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;

/**
 * Builds the JWT decoder from whichever properties are set. Empty strings count as unset. The
 * public key is an RSA key in PEM form ("-----BEGIN PUBLIC KEY-----"), the secret key the text
 * whose UTF-8 bytes are the MAC key.
 */
public class JwtDecoderFactoryBean implements FactoryBean<JwtDecoder> {

	/**
	 * Used for discovery when no key source is set, and otherwise for the issuer claim check.
	 */
	private String issuerUri;

	private String jwkSetUri;

	private String macAlgorithm;

	private String publicKey;

	private String secretKey;

	private String signatureAlgorithm;

	public String getIssuerUri() {
		return issuerUri;
	}

	public String getJwkSetUri() {
		return jwkSetUri;
	}

	public String getMacAlgorithm() {
		return macAlgorithm;
	}

	/**
	 * FactoryBean's default isSingleton is true, so Spring calls this once and caches the decoder.
	 */
	@Override
	public JwtDecoder getObject() throws Exception {
		// Stays null only when none of the three key sources is set; that null value selects the
		// discovery branch below.
		NimbusJwtDecoder decoder = null;
		if (!StringTools.isEmpty(getJwkSetUri())) {
			NimbusJwtDecoder.JwkSetUriJwtDecoderBuilder builder = NimbusJwtDecoder.withJwkSetUri(jwkSetUri);
			if (!StringTools.isEmpty(getSignatureAlgorithm())) {
				// Applies only to the JWK-set decoder; it restricts which JWS algorithm the
				// decoder accepts.
				builder.jwsAlgorithm(SignatureAlgorithm.from(getSignatureAlgorithm()));
			}
			decoder = builder.build();
		}
		// When the public key is also set, this decoder replaces the JWK-set one built above.
		if (!StringTools.isEmpty(getPublicKey())) {
			NimbusJwtDecoder.PublicKeyJwtDecoderBuilder builder = NimbusJwtDecoder.withPublicKey(RsaKeyConverters.x509()
					.convert(new ByteArrayInputStream(getPublicKey().getBytes(StandardCharsets.UTF_8))));
			if (!StringTools.isEmpty(getSignatureAlgorithm())) {
				builder.signatureAlgorithm(SignatureAlgorithm.from(getSignatureAlgorithm()));
			}
			decoder = builder.build();
		}
		// Checked last, so a secret key overrides both asymmetric sources when several are set.
		if (!StringTools.isEmpty(getSecretKey())) {
			NimbusJwtDecoder.SecretKeyJwtDecoderBuilder builder = NimbusJwtDecoder
					.withSecretKey(new SecretKeySpec(getSecretKey().getBytes(StandardCharsets.UTF_8), "HMAC"));
			// The MAC algorithm is optional; when it is unset, the builder's own default applies.
			if (!StringTools.isEmpty(getMacAlgorithm())) {
				builder.macAlgorithm(MacAlgorithm.from(getMacAlgorithm()));
			}
			decoder = builder.build();
		}
		if (decoder == null) {
			// Discovery reads the provider's configuration from the issuer URI, so the issuer must
			// be set when no key source is given.
			return JwtDecoders.fromIssuerLocation(getIssuerUri());
		} else {
			OAuth2TokenValidator<Jwt> validators = null;
			// Without an issuer, only the default checks (token timestamps) run; with one, the iss
			// claim must also match.
			if (StringTools.isEmpty(getIssuerUri())) {
				validators = JwtValidators.createDefault();
			} else {
				validators = JwtValidators.createDefaultWithIssuer(getIssuerUri());
			}
			decoder.setJwtValidator(validators);
		}
		return decoder;
	}

	@Override
	public Class<?> getObjectType() {
		return JwtDecoder.class;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setIssuerUri(String issuerUri) {
		this.issuerUri = issuerUri;
	}

	public void setJwkSetUri(String jwkSetUri) {
		this.jwkSetUri = jwkSetUri;
	}

	public void setMacAlgorithm(String macAlgorithm) {
		this.macAlgorithm = macAlgorithm;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

}
