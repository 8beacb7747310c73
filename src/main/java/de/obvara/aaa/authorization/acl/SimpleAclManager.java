/*
 * Hands out one access control list per resource, creating and storing an empty one on first
 * request.
 */
package de.obvara.aaa.authorization.acl;

import de.obvara.aaa.resource.IResource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access control lists kept in memory.
 */
public class SimpleAclManager implements IAclManager {

	private final Map<IResource, AccessControlList> lists = new ConcurrentHashMap<>();

	@Override
	public AccessControlList getAccessControlList(IResource resource) {
		// Resources are matched by equals, so equal resources share one list.
		return lists.computeIfAbsent(resource, r -> new AccessControlList());
	}
}
