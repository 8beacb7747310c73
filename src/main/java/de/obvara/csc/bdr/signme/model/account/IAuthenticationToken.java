/*
 * Read-only view of one token held by an account.
 */
package de.obvara.csc.bdr.signme.model.account;

public interface IAuthenticationToken {

	public String getFileName();

	public String getId();

	public String getOrgName();

	public String getUserName();

}
