/*
 * Holds one account's settings and authentication tokens as a plain bean that FileAccountDAO fills
 * from JSON through the setters. Jackson takes each property name from the setter, so
 * setVerificationType binds the JSON field verificationType.
 */
package de.obvara.csc.bdr.signme.model.account;

import java.util.ArrayList;
import java.util.List;

public class Account implements IAccount {

	/**
	 * Builds the lookup key that FileAccountDAO uses: toKey("a1", "c7") gives "[a1],[c7]", and a
	 * null client id is concatenated as the text null, giving "[a1],[null]", the fallback key that
	 * getAccount probes.
	 */
	public static String toKey(String accountId, String clientId) {
		return "[" + accountId + "]," + "[" + clientId + "]";
	}

	private String accountId;

	private String clientId;

	private String partnerUser;

	private String partnerPassword;

	private String partnerRole;

	private String endpointAddress;

	private String endpointUser;

	private String endpointPassword;

	private String tokenCapabilities;

	private String verificationType;

	/**
	 * Starts empty so that an account whose JSON has no tokens still has a list to search.
	 */
	private List<AuthenticationToken> authenticationTokens = new ArrayList<>();

	@Override
	public String getAccountId() {
		return accountId;
	}

	@Override
	public IAuthenticationToken getAuthenticationToken(String id) {
		// A linear search that returns the first token whose id equals the argument, or null when
		// none matches; duplicate ids are not rejected, so later ones are unreachable here.
		return authenticationTokens.stream().filter((item) -> item.getId().equals(id)).findFirst().orElse(null);
	}

	public List<AuthenticationToken> getAuthenticationTokens() {
		// Returns the live list, so changes made by the caller alter this account.
		return authenticationTokens;
	}

	@Override
	public String getClientId() {
		return clientId;
	}

	@Override
	public String getEndpointAddress() {
		return endpointAddress;
	}

	@Override
	public String getEndpointPassword() {
		return endpointPassword;
	}

	@Override
	public String getEndpointUser() {
		return endpointUser;
	}

	@Override
	public String getPartnerPassword() {
		return partnerPassword;
	}

	@Override
	public String getPartnerRole() {
		return partnerRole;
	}

	@Override
	public String getPartnerUser() {
		return partnerUser;
	}

	@Override
	public String getTokenCapabilities() {
		return tokenCapabilities;
	}

	@Override
	public String getVerificationType() {
		return verificationType;
	}

	public void setAccountId(String id) {
		this.accountId = id;
	}

	public void setAuthenticationTokens(List<AuthenticationToken> authenticationTokens) {
		this.authenticationTokens = authenticationTokens;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setEndpointAddress(String endpointAddress) {
		this.endpointAddress = endpointAddress;
	}

	public void setEndpointPassword(String endpointPassword) {
		this.endpointPassword = endpointPassword;
	}

	public void setEndpointUser(String endpointUser) {
		this.endpointUser = endpointUser;
	}

	public void setPartnerPassword(String partnerPassword) {
		this.partnerPassword = partnerPassword;
	}

	public void setPartnerRole(String partnerRole) {
		this.partnerRole = partnerRole;
	}

	public void setPartnerUser(String partnerUser) {
		this.partnerUser = partnerUser;
	}

	public void setTokenCapabilities(String tokenCapabilities) {
		this.tokenCapabilities = tokenCapabilities;
	}

	public void setVerificationType(String identityVerificationType) {
		this.verificationType = identityVerificationType;
	}

}
