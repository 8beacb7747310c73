package de.obvara.aaa.authorization.acl;

import de.obvara.aaa.resource.IOperation;

/**
 * Grants or refuses an operation to an authority (a role or user id).
 */
public class AccessControlEntry {

	private final IOperation operation;

	private final String authority;

	private final boolean grant;

	public AccessControlEntry(IOperation operation, String authority, boolean grant) {
		this.operation = operation;
		this.authority = authority;
		this.grant = grant;
	}

	public String getAuthority() {
		return authority;
	}

	public IOperation getOperation() {
		return operation;
	}

	public boolean isGrant() {
		return grant;
	}
}
