/*
 * Read-only view of an account as returned by IAccountDAO; in Account, getAuthenticationToken
 * gives null when no token has the id.
 */
package de.obvara.csc.bdr.signme.model.account;

public interface IAccount {

	public String getAccountId();

	public IAuthenticationToken getAuthenticationToken(String id);

	public String getClientId();

	public String getEndpointAddress();

	public String getEndpointPassword();

	public String getEndpointUser();

	public String getPartnerPassword();

	public String getPartnerRole();

	public String getPartnerUser();

	public String getTokenCapabilities();

	public String getVerificationType();

}
