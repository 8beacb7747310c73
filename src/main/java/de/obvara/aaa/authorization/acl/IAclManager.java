package de.obvara.aaa.authorization.acl;

import de.obvara.aaa.resource.IResource;

/**
 * Holds the access control lists of resources.
 */
public interface IAclManager {

	/**
	 * The list of the resource, an empty new one if it has none yet.
	 */
	public AccessControlList getAccessControlList(IResource resource);
}
