/*
 * Checks that the ACL strategy lets an access through only when the current authorities hold a
 * grant for that resource and operation. Entries are installed on a shared manager, and the
 * authentication provider reads a mutable list of authority ids on every check, so adding an id
 * changes the outcome of later checks. With two authorities, a refusal held by one outweighs a
 * grant held by the other.
 */
package de.obvara.aaa.authorization.acl;

import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obvara.aaa.authenticate.api.IAuthentication;
import de.obvara.aaa.authenticate.api.IAuthenticationProvider;
import de.obvara.aaa.authenticate.api.IAuthority;
import de.obvara.aaa.authorization.api.AuthorizationException;
import de.obvara.aaa.resource.SimpleObjectResource;
import de.obvara.aaa.resource.SimpleOperation;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class AclAuthorizationTest {

	/**
	 * Installs one entry for the fixed resource "document:42" right away and returns the
	 * installer; every entry of the test therefore concerns that single resource.
	 */
	static AclEntryInstaller entry(SimpleAclManager manager, String authority, String operation, boolean grant) {
		AclEntryInstaller installer = new AclEntryInstaller();
		installer.setManager(manager);
		installer.setResource("document:42");
		installer.setOperation(operation);
		installer.setAuthority(authority);
		installer.setGrant(grant);
		installer.install();
		return installer;
	}

	@Test
	void grantsAndRefuses() throws Exception {
		SimpleAclManager manager = new SimpleAclManager();
		entry(manager, "user", "read", true);
		entry(manager, "user", "write", true);
		entry(manager, "guest", "write", false);
		AclAuthorizationStrategy strategy = new AclAuthorizationStrategy();
		strategy.setManager(manager);
		// A mutable list rather than List.of, so that the test can add "guest" later; the provider
		// maps it anew on each call.
		List<String> authorities = new java.util.ArrayList<>(List.of("user"));
		strategy.setAuthenticationProvider(new IAuthenticationProvider() {
			@Override
			public IAuthentication getAuthentication() {
				return new IAuthentication() {
					@Override
					public Collection<? extends IAuthority> getAuthorities() {
						// Each id becomes an authority through a lambda, so an id added to the
						// list shows up in the next check.
						return authorities.stream().map(id -> (IAuthority) () -> id).toList();
					}

					@Override
					public boolean isAuthenticated() {
						return true;
					}
				};
			}

			@Override
			public void setAuthentication(IAuthentication authentication) {
			}
		});

		// Passes because "user" holds a grant for write on document:42.
		strategy.checkAccess(SimpleObjectResource.parse("document:42"), SimpleOperation.parse("write"));
		// Refused: no entry exists for document:7, and without a grant access is denied.
		assertThrows(AuthorizationException.class,
				() -> strategy.checkAccess(SimpleObjectResource.parse("document:7"), SimpleOperation.parse("read")));
		// Refused: no entry names "delete" for any authority.
		assertThrows(AuthorizationException.class,
				() -> strategy.checkAccess(SimpleObjectResource.parse("document:42"), SimpleOperation.parse("delete")));
		authorities.add("guest");
		// Still passes because "guest" has no entry for read, so the grant of "user" decides.
		strategy.checkAccess(SimpleObjectResource.parse("document:42"), SimpleOperation.parse("read"));
		// Now refused: the refusal of write held by "guest" wins over the grant held by "user".
		assertThrows(AuthorizationException.class,
				() -> strategy.checkAccess(SimpleObjectResource.parse("document:42"), SimpleOperation.parse("write")));
	}
}
