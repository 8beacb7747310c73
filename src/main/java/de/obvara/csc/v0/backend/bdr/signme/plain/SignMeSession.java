package de.obvara.csc.v0.backend.bdr.signme.plain;

import de.obvara.rsig.backend.Session;
import de.obvara.rsig.backend.core.model.BEUser;

import java.util.Map;

/**
 * The session of a bearer token that is an encoded {@link SignMeCredential}: it belongs to the
 * credential's user, account and client.
 */
public class SignMeSession implements Session {

	private final String id;

	private final SignMeCredential credential;

	private final BEUser user;

	public SignMeSession(String id, SignMeCredential credential, BEUser user) {
		this.id = id;
		this.credential = credential;
		this.user = user;
	}

	@Override
	public String getAccountId() {
		return credential.getAccountId();
	}

	@Override
	public String getClientId() {
		return credential.getClientId();
	}

	@Override
	public String getCorrelationId() {
		return credential.getCorrelationId();
	}

	/**
	 * The bearer token.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public Map<String, String> getProperties() {
		return credential.getProperties();
	}

	@Override
	public BEUser getUser() {
		return user;
	}

	/**
	 * Always true: the user is the one of the credential.
	 */
	@Override
	public boolean isUserSpecific() {
		return true;
	}

}
