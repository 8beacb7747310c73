/*
 * Stand-in for the sign-me service client SDK (not served by any registry): the client of one
 * in-process service, where a partner logs in.
 */
package de.bdr.signme.api.v2;

import java.security.GeneralSecurityException;
import java.util.Objects;

public class SignMeApiV2Ext {

	private final SignMeApiV2Client.Service service;

	SignMeApiV2Ext(SignMeApiV2Client.Service service) {
		this.service = service;
	}

	public Credentials createCredentialsUidPw(String role, String user, String password) {
		return new Credentials(role, user, password);
	}

	/**
	 * Opens a session when role, user and password are those of the partner the service is set
	 * up for (settings signme.partnerRole, signme.partnerUser, signme.partnerPassword).
	 */
	public ApiSession openAppProviderSession(Credentials credentials) throws GeneralSecurityException {
		String user = SignMeApiV2Client.setting("signme.partnerUser", null);
		if (user == null || !user.equals(credentials.user)
				|| !Objects.equals(SignMeApiV2Client.setting("signme.partnerRole", null), credentials.role)
				|| !Objects.equals(SignMeApiV2Client.setting("signme.partnerPassword", null), credentials.password)) {
			throw new GeneralSecurityException("partner login refused for " + credentials.user);
		}
		return new ApiSession(service, credentials.user);
	}

}
