/*
 * Holds one partner's access settings for the sign-me API and the single API session opened with
 * them. Callers fill the fields through the setters: API, user, role and password must be set
 * before login, which builds credentials from them. login and logout both lock on this object, as
 * does getApiSession. A second login reuses the existing session, and logout closes it and clears
 * the field so that the next login opens a new one.
 */
package de.obvara.security.signme.common;

import de.bdr.signme.api.v2.ApiSession;
import de.bdr.signme.api.v2.Credentials;
import de.bdr.signme.api.v2.SignMeApiV2Ext;
import de.bdr.signme.api.v2.gen.TokenCapability;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.activity.SignMeGatewayError;
import de.obvara.tools.crypto.Secret;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import java.security.GeneralSecurityException;
import java.util.List;

public class PartnerAccess {

	private static final ILogger log = LogTools.getLogger(PartnerAccess.class);

	/**
	 * Joins the two values with a hyphen. For example, user "u1" and role "r1" give the key
	 * "u1-r1".
	 */
	public static String createKey(String username, String role) {
		return username + "-" + role;
	}

	private SignMeApiV2Ext signMeApi;

	private String partnerUser;

	private Secret partnerPassword;

	private String partnerRole;

	private List<TokenCapability> tokenCapabilites;

	private IdentityVerificationType identityVerificationType;

	/**
	 * The <em>single</em> api session per partner.
	 */
	private ApiSession apiSession;

	/**
	 * Locks on the same monitor as login and logout, so callers see either the session or null,
	 * never a session that is only half set.
	 */
	public ApiSession getApiSession() {
		synchronized (this) {
			return apiSession;
		}
	}

	public String getId() {
		return createKey(partnerUser, partnerRole);
	}

	public IdentityVerificationType getIdentityVerificationType() {
		return identityVerificationType;
	}

	public Secret getPartnerPassword() {
		return partnerPassword;
	}

	public String getPartnerRole() {
		return partnerRole;
	}

	public String getPartnerUser() {
		return partnerUser;
	}

	public SignMeApiV2Ext getSignMeApi() {
		return signMeApi;
	}

	public List<TokenCapability> getTokenCapabilites() {
		return tokenCapabilites;
	}

	/**
	 * A GeneralSecurityException from building credentials or opening the session is rethrown as
	 * SignMeGatewayError. In that case apiSession stays null.
	 */
	public void login() throws CommonSecurityException {
		synchronized (this) {
			if (apiSession != null) {
				log.info("{} login, existing session", this);
				// On reuse the existing session's security header is requested, but no new session
				// is opened.
				apiSession.getSecurityHeader();
				return;
			}
			log.info("{} login, new session", this);
			try {
				// The password is read through getString at this point, so a missing password or
				// API surfaces here and not at setter time.
				Credentials creds = getSignMeApi().createCredentialsUidPw(getPartnerRole(), getPartnerUser(),
						getPartnerPassword().getString());
				apiSession = getSignMeApi().openAppProviderSession(creds);
			} catch (GeneralSecurityException e) {
				throw new SignMeGatewayError(e);
			}
		}
	}

	public void logout() {
		synchronized (this) {
			if (apiSession == null) {
				log.info("{} logout, no session", this);
				return;
			}
			log.info("{} logout, close session", this);
			// Closes the session before dropping the reference, so the next login starts a fresh
			// session.
			apiSession.close();
			apiSession = null;
		}
	}

	/**
	 * Set the identity verification type.
	 *
	 * @param identityVerificationType
	 *            the {@link IdentityVerificationType} to set
	 */
	public void setIdentityVerificationType(IdentityVerificationType identityVerificationType) {
		this.identityVerificationType = identityVerificationType;
	}

	public void setPartnerPassword(Secret partnerPassword) {
		this.partnerPassword = partnerPassword;
	}

	public void setPartnerRole(String partnerRole) {
		this.partnerRole = partnerRole;
	}

	public void setPartnerUser(String partnerUser) {
		this.partnerUser = partnerUser;
	}

	public void setSignMeApi(SignMeApiV2Ext api) {
		this.signMeApi = api;
	}

	public void setTokenCapabilites(List<TokenCapability> tokenCapabilites) {
		this.tokenCapabilites = tokenCapabilites;
	}

}
