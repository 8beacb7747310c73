/*
 * Carries a signing user's id and sign-me level together with correlation, account and client ids,
 * and turns them into an encrypted compact JWT and back. encode and decode use direct symmetric
 * encryption with A128GCM and no signature, so a token can be read only with the key that wrote
 * it. decode goes through the constructor, so a token with a blank user id, or whose level does
 * not resolve to a value, fails with IllegalArgumentException.
 */
package de.obvara.csc.v0.backend.bdr.signme.plain;

import de.obvara.rsig.backend.IRequestContext;
import de.obvara.security.signme.common.ISignMeLevel;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.string.StringTools;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.apache.cxf.rs.security.jose.jwa.ContentAlgorithm;
import org.apache.cxf.rs.security.jose.jwe.JweDecryptionProvider;
import org.apache.cxf.rs.security.jose.jwe.JweEncryptionProvider;
import org.apache.cxf.rs.security.jose.jwe.JweUtils;
import org.apache.cxf.rs.security.jose.jwt.JoseJwtConsumer;
import org.apache.cxf.rs.security.jose.jwt.JoseJwtProducer;
import org.apache.cxf.rs.security.jose.jwt.JwtClaims;
import org.apache.cxf.rs.security.jose.jwt.JwtToken;
import org.springframework.util.StringUtils;

public class SignMeCredential implements IRequestContext {

	private static final String CLAIM_LEVEL = "level";

	private static final String CLAIM_USER_ID = "userId";

	private static final String CLAIM_ACCOUNT_ID = "accountId";

	private static final String CLAIM_CLIENT_ID = "clientId";

	private static final String CLAIM_CORRELATION_ID = "correlationId";

	private final String correlationId;

	private final String accountId;

	private final String clientId;

	private final String userId;

	private final ISignMeLevel level;

	public static SignMeCredential create(String correlationId, String accountId, String clientId, String userId, ISignMeLevel level) {
		return new SignMeCredential(correlationId, accountId, clientId, userId, level);
	}

	/**
	 * A null or empty token gives null instead of an error. Missing id claims become null fields,
	 * and the level text is resolved through SignMeTools.getSignatureLevel, the reverse of the
	 * getId written by encode.
	 */
	public static SignMeCredential decode(String token, SecretKey key) {
		if (StringTools.isEmpty(token)) {
			return null;
		}
		JoseJwtConsumer consumer = new JoseJwtConsumer();
		consumer.setJwsRequired(false);
		consumer.setJweRequired(true);
		JweDecryptionProvider decryptionProvider = JweUtils.getDirectKeyJweDecryption(key, ContentAlgorithm.A128GCM);
		consumer.setJweDecryptor(decryptionProvider);
		JwtToken jwtToken = consumer.getJwtToken(token, decryptionProvider, null);

		String correlationId = nullOrString(jwtToken.getClaim(CLAIM_CORRELATION_ID));
		String accountId = nullOrString(jwtToken.getClaim(CLAIM_ACCOUNT_ID));
		String clientId = nullOrString(jwtToken.getClaim(CLAIM_CLIENT_ID));
		String userId = nullOrString(jwtToken.getClaim(CLAIM_USER_ID));
		ISignMeLevel level = SignMeTools.getSignatureLevel(nullOrString(jwtToken.getClaim(CLAIM_LEVEL)));
		return new SignMeCredential(correlationId, accountId, clientId, userId, level);
	}

	/**
	 * Non-string claim values are turned into text with toString; null stays null.
	 */
	private static String nullOrString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * StringUtils.hasText rejects null, empty and whitespace-only user ids; the three other ids
	 * are not checked and may be null.
	 */
	protected SignMeCredential(String correlationId, String accountId, String clientId, String userId,
			ISignMeLevel level) {
		if (!StringUtils.hasText(userId)) {
			throw new IllegalArgumentException("userId required");
		}
		if (level == null) {
			throw new IllegalArgumentException("level required");
		}
		this.correlationId = correlationId;
		this.accountId = accountId;
		this.clientId = clientId;
		this.userId = userId;
		this.level = level;
	}

	/**
	 * Writes the five claims, with the level as its id, into an unsigned token encrypted directly
	 * with the given key.
	 */
	public String encode(SecretKey key) {
		JwtClaims claims = new JwtClaims();
		claims.setClaim(CLAIM_CORRELATION_ID, getCorrelationId());
		claims.setClaim(CLAIM_ACCOUNT_ID, getAccountId());
		claims.setClaim(CLAIM_CLIENT_ID, getClientId());
		claims.setClaim(CLAIM_USER_ID, getUserId());
		claims.setClaim(CLAIM_LEVEL, getLevel().getId());
		JwtToken jwtToken = new JwtToken(claims);

		JweEncryptionProvider encryptionProvider = JweUtils.getDirectKeyJweEncryption(key,
				ContentAlgorithm.A128GCM);
		JoseJwtProducer producer = new JoseJwtProducer();
		producer.setJweRequired(true);
		producer.setJwsRequired(false);
		return producer.processJwt(jwtToken, encryptionProvider, null);
	}

	public String getAccountId() {
		return accountId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public ISignMeLevel getLevel() {
		return level;
	}

	/**
	 * Builds a new map on each call with only the correlation id under "context" and the account
	 * id under "account"; either value may be null.
	 */
	public Map<String, String> getProperties() {
		Map<String, String> properties = new HashMap<>();
		properties.put("context", getCorrelationId());
		properties.put("account", getAccountId());
		return properties;
	}

	public String getUserId() {
		return userId;
	}

}
