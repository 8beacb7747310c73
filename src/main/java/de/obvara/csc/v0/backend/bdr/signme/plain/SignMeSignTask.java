/*
 * Binds a task id and its JWT claims to a SignMeSession as a SignTask; claims are mandatory, while
 * session and id are stored unchecked.
 */
package de.obvara.csc.v0.backend.bdr.signme.plain;

import com.nimbusds.jwt.JWTClaimsSet;

import de.obvara.rsig.backend.signatures.SignTask;

public class SignMeSignTask implements SignTask {

	private final SignMeSession session;

	private final String id;

	private final JWTClaimsSet claims;

	public SignMeSignTask(SignMeSession session, String id, JWTClaimsSet claims) {
		if (claims == null) {
			throw new IllegalArgumentException("claims missing");
		}
		this.session = session;
		this.id = id;
		this.claims = claims;
	}

	/**
	 * Holds nothing to release, so disposing does nothing.
	 */
	public void dispose() {
	}

	public JWTClaimsSet getClaims() {
		return claims;
	}

	public String getId() {
		return id;
	}

	@Override
	public SignMeSession getSession() {
		return session;
	}

}
