/*
 * Persists and queries CRLs. DirectoryBasedCRLCache writes CRLs to a directory and reads them
 * back. CompositeCRLProvider asks several providers in turn. CRLContainer keeps named CRL entries
 * behind a FileLocator, and changes are saved to it. Each test opens its own TestCA and uses a
 * JUnit temporary directory.
 */
package de.obvara.security.crl.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.security.TestCA;
import de.obvara.security.crl.ICRL;
import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.X509CRL;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRLStorageTest {

	@TempDir
	Path dir;

	@Test
	void storesRestoresAndLooksUp() throws Exception {
		try (TestCA ca = new TestCA()) {
			ca.revokedByCRL.add(BigInteger.TEN);
			IX509CRL crl = new X509CRL(ca.crl());
			DirectoryBasedCRLCache cache = new DirectoryBasedCRLCache();
			cache.addCRL(crl);
			File store = dir.resolve("crls").toFile();
			// The first CRL is written as "0.crl".
			cache.store(store);
			assertTrue(new File(store, "0.crl").isFile());

			DirectoryBasedCRLCache restored = new DirectoryBasedCRLCache();
			restored.restore(store);
			assertEquals(List.of(crl), restored.getCRLs());

			// This provider always throws IOException. The composite still returns the CRL from
			// the restored cache, so one failing provider does not abort the lookup.
			ICRLProvider failing = (selector, url) -> {
				throw new IOException("offline");
			};
			CompositeCRLProvider provider = new CompositeCRLProvider(List.of(failing, restored));
			List<IX509CRL> found = provider.lookupCRLs(
					c -> c.toJavaCRL().getIssuerX500Principal().equals(ca.certificate.getSubjectX500Principal()), null)
					.collect(Collectors.toList());
			assertEquals(List.of(crl), found);
			// A selector that matches nothing gives an empty stream, not null.
			assertEquals(0, provider.lookupCRLs(c -> false, null).count());
		}
	}

	@Test
	void containerKeepsNamedCRLs() throws Exception {
		try (TestCA ca = new TestCA()) {
			FileLocator locator = new FileLocator(dir.toFile());
			CRLContainer container = CRLContainer.createNew(locator);
			ICRL first = container.createCRL(null);
			first.setUrl(ca.url("/crl"));
			// update fetches the CRL from the URL that was just set. The loaded container later
			// shows a non-null X509CRL for it.
			first.update();
			// A second entry with a null name becomes "default(1)", because "default" is taken.
			assertEquals("default(1)", container.createCRL(null).getName());
			container.save();

			CRLContainer loaded = CRLContainer.createFromLocator(locator);
			assertEquals(2, loaded.getCRLs().size());
			assertNotNull(loaded.getCRL("default").getX509CRL());
			assertEquals(ca.url("/crl"), loaded.getCRL("default").getUrl());
			assertTrue(loaded.hasPermissionModify());
			// The entry from the original container isn't found in the loaded one, so membership
			// is not by name or URL alone.
			assertFalse(loaded.containsCRL(first));
			loaded.removeCRL(loaded.getCRL("default"));
			// A fresh load no longer finds "default", with no explicit save after removeCRL.
			assertNull(CRLContainer.createFromLocator(locator).getCRL("default"));
		}
	}
}
