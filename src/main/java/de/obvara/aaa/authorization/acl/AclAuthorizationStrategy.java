/*
 * Checks an operation on a resource in two steps. It collects the ids of the current
 * authentication's authorities, then asks the manager for the resource's access control list and
 * whether that list grants those ids. A refusal throws AuthorizationException. Both collaborators
 * come from Spring injection or the setters and must be present before a check.
 */
package de.obvara.aaa.authorization.acl;

import de.obvara.aaa.authenticate.api.IAuthenticationProvider;
import de.obvara.aaa.authenticate.api.IAuthority;
import de.obvara.aaa.authorization.api.AuthorizationException;
import de.obvara.aaa.authorization.impl.CommonAuthorizationStrategy;
import de.obvara.aaa.resource.IOperation;
import de.obvara.aaa.resource.IResource;
import de.obvara.tools.format.Format;

import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Allows an operation if the access control list of the resource grants it to an authority of
 * the current authentication.
 */
public class AclAuthorizationStrategy extends CommonAuthorizationStrategy {

	@Autowired
	private IAclManager manager;

	@Autowired
	private IAuthenticationProvider authenticationProvider;

	public IAuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	public IAclManager getManager() {
		return manager;
	}

	@Override
	protected void hookCheckAccess(IResource resource, IOperation operation) throws AuthorizationException {
		// Duplicate ids collapse in the set; with no authorities nothing matches, so isGranted
		// returns false and access is refused.
		Set<String> authorities = getAuthenticationProvider().getAuthentication().getAuthorities().stream()
				.map(IAuthority::getId).collect(Collectors.toSet());
		if (!getManager().getAccessControlList(resource).isGranted(operation, authorities)) {
			// The message carries the operation id and the resource.
			throw new AuthorizationException(Format.simple("{} on {} refused", operation.getId(), resource)); //$NON-NLS-1$
		}
	}

	public void setAuthenticationProvider(IAuthenticationProvider authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}

	public void setManager(IAclManager manager) {
		this.manager = manager;
	}
}
