/*
 * Keeps credentials in a thread-safe map keyed by scope and shares one instance for the whole VM
 * through get().
 */
package de.obvara.aaa.authenticate.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The credentials of this VM: an in-memory {@link ICredentialStore}, shared through {@link #get()}.
 */
public class CredentialProvider implements ICredentialStore {

	/**
	 * Typed as ICredentialProvider, so callers of get() see only getCredential.
	 */
	private static final ICredentialProvider ACTIVE = new CredentialProvider();

	public static ICredentialProvider get() {
		return ACTIVE;
	}

	/**
	 * Scopes match by equals and hashCode; ConcurrentHashMap rejects a null scope or credential
	 * with NullPointerException.
	 */
	private final Map<ICredentialScope, ICredential> credentials = new ConcurrentHashMap<>();

	@Override
	public void addCredential(ICredentialScope scope, ICredential credential) {
		credentials.put(scope, credential);
	}

	@Override
	public ICredential getCredential(ICredentialScope scope) {
		return credentials.get(scope);
	}

	@Override
	public void removeCredential(ICredentialScope scope) {
		credentials.remove(scope);
	}
}
