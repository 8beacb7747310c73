package de.obvara.aaa.authorization.acl;

import de.obvara.aaa.resource.IOperation;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The access control entries of a resource. An operation is allowed if an entry grants it to one
 * of the caller's authorities and none refuses it to one of them.
 */
public class AccessControlList {

	private final List<AccessControlEntry> entries = new CopyOnWriteArrayList<>();

	public void addAccessControlEntry(AccessControlEntry entry) {
		entries.add(entry);
	}

	public boolean isGranted(IOperation operation, Collection<String> authorities) {
		boolean granted = false;
		for (AccessControlEntry entry : entries) {
			if (entry.getOperation().getId().equals(operation.getId()) && authorities.contains(entry.getAuthority())) {
				if (!entry.isGrant()) {
					return false;
				}
				granted = true;
			}
		}
		return granted;
	}
}
