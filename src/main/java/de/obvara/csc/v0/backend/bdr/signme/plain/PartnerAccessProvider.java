/*
 * Resolves which sign-me partner account serves an account and client pair, and hands out one
 * logged-in PartnerAccess per resolved account. getPartnerAccess resolves the account through the
 * DAO, trying the requested account, then the account named "default" for the same client, then
 * one account built from environment properties. On a cache miss it builds the API holder and
 * partner access, logs in and stores the result. Both defaultAccount and active are guarded by the
 * monitor of this instance.
 */
package de.obvara.csc.v0.backend.bdr.signme.plain;

import de.bdr.signme.api.v2.gen.SignMeException;
import de.bdr.signme.api.v2.gen.TokenCapability;
import de.bdr.signme.api.v2.gen.VersionAndDate;
import de.obvara.csc.bdr.signme.model.account.Account;
import de.obvara.csc.bdr.signme.model.account.IAccount;
import de.obvara.csc.bdr.signme.model.account.IAccountDAO;
import de.obvara.csc.bdr.signme.model.common.DAOException;
import de.obvara.csc.v0.service.bdr.signme.impl.SignMeApiHolder;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.common.IdentityVerificationType;
import de.obvara.security.signme.common.PartnerAccess;
import de.obvara.tools.crypto.Secret;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class PartnerAccessProvider {

	private static final String PROP_ENDPOINT_ADDRESS = "sign-me.endpointAddress";

	private static final String PROP_ENDPOINT_USER = "sign-me.endpointUser";

	private static final String PROP_ENDPOINT_PASSWORD = "sign-me.endpointPassword";

	private static final String PROP_PARTNER_USER = "sign-me.partnerUser";

	private static final String PROP_PARTNER_PASSWORD = "sign-me.partnerPassword";

	private static final String PROP_PARTNER_ROLE = "sign-me.partnerRole";

	private IAccount defaultAccount;

	@Autowired
	private Environment environment;

	@Autowired
	private IAccountDAO partnerDao;

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Cache of logged-in partner accesses keyed by Account.toKey of the resolved account ids; it
	 * is only touched inside synchronized(this) in getPartnerAccess, which adds entries and never
	 * removes them.
	 */
	private Map<String, PartnerAccess> active = new HashMap<>();

	/**
	 * Both ids are set to "*". The endpoint address is the only property that is checked; the
	 * other five are copied as read and may be null.
	 */
	protected IAccount createDefaultAccount() throws DAOException {
		log.debug("{} create transient account from properties", this);
		Account tempAccount = new Account();
		tempAccount.setAccountId("*");
		tempAccount.setClientId("*");
		tempAccount.setEndpointAddress(getEnvironment().getProperty(PROP_ENDPOINT_ADDRESS, (String) null));
		// Without an endpoint address this throws, so getDefaultAccount leaves its field null and
		// tries again on the next call.
		if (tempAccount.getEndpointAddress() == null) {
			log.warn("{} partner 'default' not configured in JSON and not configured in properties", this);
			throw new DAOException("no partner for 'default'");
		}
		log.info("{} partner 'default' created from properties", this);
		tempAccount.setEndpointUser(getEnvironment().getProperty(PROP_ENDPOINT_USER, (String) null));
		tempAccount.setEndpointPassword(getEnvironment().getProperty(PROP_ENDPOINT_PASSWORD, (String) null));
		tempAccount.setPartnerRole(getEnvironment().getProperty(PROP_PARTNER_ROLE, (String) null));
		tempAccount.setPartnerUser(getEnvironment().getProperty(PROP_PARTNER_USER, (String) null));
		tempAccount.setPartnerPassword(getEnvironment().getProperty(PROP_PARTNER_PASSWORD, (String) null));
		return tempAccount;
	}

	protected IdentityVerificationType createIdentityVerificationType(String identityVerificationType) {
		return IdentityVerificationType.create(identityVerificationType);
	}

	/**
	 * Builds a fresh API holder from the account's endpoint settings, adds the partner
	 * credentials, capabilities and verification type, and logs in; any exception from init or
	 * login propagates and nothing is cached.
	 */
	protected PartnerAccess createPartnerAccess(IAccount account) throws SignMeException, CommonSecurityException {
		SignMeApiHolder apiHolder = new SignMeApiHolder();
		apiHolder.setEndpointAddress(account.getEndpointAddress());
		apiHolder.setEndpointPassword(account.getEndpointPassword());
		apiHolder.setEndpointUser(account.getEndpointUser());
		apiHolder.init();

		PartnerAccess partnerAccess = new PartnerAccess();
		partnerAccess.setSignMeApi(apiHolder.getSignMeApi());
		partnerAccess.setPartnerPassword(Secret.hide(account.getPartnerPassword().toCharArray()));
		partnerAccess.setPartnerRole(account.getPartnerRole());
		partnerAccess.setPartnerUser(account.getPartnerUser());
		partnerAccess.setTokenCapabilites(createTokenCapabilities(account.getTokenCapabilities()));
		partnerAccess.setIdentityVerificationType(createIdentityVerificationType(account.getVerificationType()));

		// Login runs after every setter, and the API session is read only after it, to log the
		// server's version and date.
		partnerAccess.login();
		log.info("{} partner access created for account '{}', client '{}', logged in",
				new Object[] { this, account.getAccountId(), account.getClientId() });
		VersionAndDate version = partnerAccess.getApiSession().getVersion();
		log.info("{} sign-me API version {}-{}", new Object[] { this, version.getVersion(), version.getDate() });
		return partnerAccess;
	}

	/**
	 * Null gives null; otherwise each comma-separated, trimmed piece goes through
	 * TokenCapability.fromValue, so " A , B" yields calls with "A" and "B". String.split drops
	 * trailing empty pieces, but an empty string still yields one empty piece.
	 */
	protected List<TokenCapability> createTokenCapabilities(String tokenCapabilities) {
		if (tokenCapabilities == null) {
			return null;
		}
		String[] values = tokenCapabilities.split(",");
		List<TokenCapability> result = new ArrayList<>();
		for (String value : values) {
			result.add(TokenCapability.fromValue(value.trim()));
		}
		return result;
	}

	protected IAccount getAccount(String accountId, String clientId) throws DAOException {
		return getPartnerDao().getAccount(accountId, clientId);
	}

	/**
	 * Never returns null: on a miss it asks the DAO for account "default" with the same client id,
	 * then falls back to the property-built account, which exists or throws. For example ("a1",
	 * "c1") with neither entry stored yields the "*"/"*" account.
	 */
	public IAccount getAccountOrDefault(String accountId, String clientId) throws DAOException {
		IAccount account = getAccount(accountId, clientId);
		if (account == null) {
			account = getAccount("default", clientId);
		}
		if (account == null) {
			log.debug("{} use default account '*-*'", this);
			account = getDefaultAccount();
		}
		return account;
	}

	/**
	 * Uses the same monitor as the cache block in getPartnerAccess, so the default is built once
	 * even under concurrent calls.
	 */
	protected IAccount getDefaultAccount() throws DAOException {
		synchronized (this) {
			if (defaultAccount == null) {
				defaultAccount = createDefaultAccount();
			}
			return defaultAccount;
		}
	}

	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * The account is resolved outside the lock, and the cache key comes from the resolved account
	 * rather than the requested ids, so all requests falling back to the same account share one
	 * partner access.
	 */
	public PartnerAccess getPartnerAccess(String accountId, String clientId) throws Exception {
		log.trace("{} looking up partner access for account '{}', client '{}'", new Object[] { this, accountId, clientId });
		IAccount account = getAccountOrDefault(accountId, clientId);
		// The lock stays held while a missing access is created and logged in, so each key gets
		// one access while other callers wait.
		synchronized (this) {
			String key = Account.toKey(account.getAccountId(), account.getClientId());
			PartnerAccess result = active.get(key);
			log.debug("{} use partner access for account '{}', client '{}'",
					new Object[] { this, account.getAccountId(), account.getClientId() });
			if (result != null) {
				return result;
			}
			result = createPartnerAccess(account);
			active.put(key, result);
			return result;
		}
	}

	public IAccountDAO getPartnerDao() {
		return partnerDao;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public void setPartnerDao(IAccountDAO partnerDao) {
		this.partnerDao = partnerDao;
	}

}
