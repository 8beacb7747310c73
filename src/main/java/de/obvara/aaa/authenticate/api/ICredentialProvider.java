package de.obvara.aaa.authenticate.api;

/**
 * Supplies the credential for a scope.
 */
public interface ICredentialProvider {

	/**
	 * The credential for <code>scope</code>, <code>null</code> if there is none.
	 */
	public ICredential getCredential(ICredentialScope scope);
}
