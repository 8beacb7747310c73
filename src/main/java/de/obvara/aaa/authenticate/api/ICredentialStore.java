package de.obvara.aaa.authenticate.api;

/**
 * A {@link ICredentialProvider} holding the credentials added to it.
 */
public interface ICredentialStore extends ICredentialProvider {

	public void addCredential(ICredentialScope scope, ICredential credential);

	/**
	 * Forget the credential for <code>scope</code>, e.g. after it was rejected.
	 */
	public void removeCredential(ICredentialScope scope);
}
