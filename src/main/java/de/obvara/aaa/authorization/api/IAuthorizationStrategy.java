package de.obvara.aaa.authorization.api;

import de.obvara.aaa.resource.IOperation;
import de.obvara.aaa.resource.IResource;

/**
 * Decides whether the current user may do an operation on a resource.
 */
public interface IAuthorizationStrategy {

	/**
	 * @throws AuthorizationException
	 *             if access is refused
	 */
	public void checkAccess(IResource resource, IOperation operation) throws AuthorizationException;
}
