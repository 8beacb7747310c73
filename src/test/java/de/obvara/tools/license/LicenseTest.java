/*
 * Runs the licence environment end to end with licences whose signature cannot be verified. Each
 * test starts from a reset LicenseEnvironment singleton, a FileEnvironment rooted in a temp
 * folder, and one installed main product; tearDown resets both. The tests cover import and
 * authorization checks, a Spring context that must stop, and property units. They also cover
 * watermark consent, loading, saving and deleting licence files, product registration, metered
 * accounts, MBeans and token round trips.
 */
package de.obvara.tools.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.spring.license.LicenseCheckListener;
import de.obvara.tools.activity.RequestConfirmation;
import de.obvara.tools.encoding.Base64;
import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.license.mbean.LicenseMBeanDeployer;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Licences without a valid signature: the verifying certificate is absent, so every licence is
 * invalid and the product is not authorized.
 */
class LicenseTest {

	static {
		// Runs once, when the class loads, so the property is set before any test touches
		// preferences; a failure stops the class from loading.
		try {
			// counters are kept in the user preferences: keep them out of the home folder
			System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static final String PRODUCT = "de.obvara.test.product";

	/**
	 * One licence for PRODUCT with an owner, a key and two properties. The pages value joins a
	 * limit and a unit, then options after "|".
	 */
	static final String LICENSE = "<licenses><license productId=\"" + PRODUCT + "\" productVersion=\"2.0\" type=\"full\""
			+ " validFrom=\"2020-01-01\" validTo=\"2099-12-31\" quantity=\"1\" owner=\"ACME\" key=\"AAAA\">"
			+ "<property name=\"bundle\" value=\"professional\"/>"
			+ "<property name=\"pages\" value=\"5:absolute|onExceeded=fail|log\"/></license></licenses>";

	@TempDir
	File dir;

	/**
	 * The environment is a shared singleton; setUp and tearDown reset it so tests do not see each
	 * other's licences or accounts.
	 */
	final LicenseEnvironment env = LicenseEnvironment.get();

	LicenseProduct product;

	/**
	 * Creates parent folders as needed, so nested paths such as in/lic.xml work.
	 */
	File write(String path, String content) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	@BeforeEach
	void setUp() {
		env.reset();
		env.setLicenseImportDir(null);
		new File(dir, "data").mkdirs();
		// The base, profile and data folders live in the temp dir. Licence copies land in
		// base/licenses and the withdrawal log in data, as later checks show.
		FileEnvironment.set(new FileEnvironment(new File(dir, "base"), new File(dir, "profile"), new File(dir, "data")));
		product = new LicenseProduct();
		product.setId(PRODUCT);
		product.setVersion("2.1");
		product.setMain(true);
		// install registers the product with the freshly reset environment, where it becomes the
		// main product.
		product.install();
	}

	@AfterEach
	void tearDown() {
		env.reset();
		FileEnvironment.set(null);
	}

	@Test
	void unlicensedProductIsRefused() throws Exception {
		// The file is written under in/ first, and the import keeps its own copy.
		env.importLicense(new FileLocator(write("in/lic.xml", LICENSE)));

		License license = env.getLicenses().get(0);
		assertFalse(license.isValidSignature());
		// Without a valid signature the licence is INVALID for the product, and every
		// authorization check below fails.
		assertEquals(EnumLicenseState.INVALID, license.getState(product));
		assertFalse(env.isAuthorized());
		assertFalse(env.isAuthorizedBasic());
		assertFalse(env.isAuthorizedProfessional());
		assertFalse(env.isAuthorizedFeature("pages"));
		assertEquals(EnumLicenseState.INVALID, env.getLicenseProductState(product));
		assertTrue(env.getLicensesAuthorized(product).isEmpty());
		assertNull(env.getLicensePropertyMax(product, "pages"));
		// the import is copied into the licence folder of the base directory
		assertEquals(1, new File(dir, "base/licenses").list((d, name) -> name.startsWith("lic_") && name.endsWith(".xml")).length);

		// The pages account of an invalid licence is undefined with limit 0, so even a withdrawal
		// of 1 is refused.
		ILicenseAccount account = env.getLicenseAccount(product, "pages");
		assertFalse(account.isDefined());
		assertEquals(0, account.getLimit());
		assertThrows(LicenseException.class, () -> account.withdraw(1));
		assertTrue(env.getKnownLicenseAccounts(true).isEmpty());
		// With true the list is empty, with false it holds 17 accounts; the test pins that count.
		assertEquals(17, env.getKnownLicenseAccounts(false).size());

		// automation meters 10 per minute, and needs a professional licence while it runs
		assertTrue(env.isAuthorizedAutomation());
		// Starting takes one unit, leaving 9 of 10, and automation counts as unauthorized until
		// the handle is stopped.
		Object handle = env.startAutomation("account_automation_api");
		assertFalse(env.isAuthorizedAutomation());
		assertEquals(9, env.getLicenseAccountGlobal("account_automation_api").getBalance());
		// stopAutomation returns true for a handle that startAutomation gave out.
		assertTrue(env.stopAutomation(handle));
		assertTrue(env.isAuthorizedAutomation());
	}

	@Test
	void unlicensedContextStops() {
		try (GenericApplicationContext context = new GenericApplicationContext()) {
			context.addApplicationListener(new LicenseCheckListener());
			// The listener throws during refresh, so the context never starts; try-with-resources
			// still closes it.
			assertEquals("missing or invalid license", assertThrows(LicenseException.class, context::refresh).getMessage());
		}
	}

	@Test
	void unknownUnitsDeny() {
		// An unknown unit name such as "fortnight" yields a unit with id "deny", while known names
		// such as "minute" map to the shared unit constants.
		LicenseProperty property = LicenseProperty.create(License.NA, "x", "3:fortnight", null, true);
		assertEquals("deny", property.getUnit().getId());
		assertSame(LicensePropertyUnit.PER_MINUTE, LicensePropertyUnit.getUnit("minute"));

		env.getLicenseAccountGlobalDefault("deny_test").setValueUnit(3, property.getUnit());
		// Any withdrawal on an account with the deny unit fails, and the message names the unknown
		// unit.
		LicenseException e = assertThrows(LicenseException.class, () -> env.withdraw("deny_test", 1));
		assertEquals("Access denied, license property unit fortnight not available", e.getMessage());
	}

	@Test
	void watermarkNeedsConsent() {
		// A one-element array lets the anonymous RequestConfirmation read an answer that changes
		// between calls.
		IMessage[] answer = { RequestConfirmation.OPTION_NO };
		ServiceLocator.get().put(RequestConfirmation.class, new RequestConfirmation() {
			@Override
			protected IMessage basicRequestYesNo(Object parent, IMessage title, IMessage message, IMessage option) {
				return answer[0];
			}
		});
		try {
			assertFalse(LicenseTools.requestWatermarkConsent("doc1"));
			answer[0] = RequestConfirmation.OPTION_YES;
			assertTrue(LicenseTools.requestWatermarkConsent("doc1"));
			answer[0] = RequestConfirmation.OPTION_NO;
			// a consent holds for its context
			assertTrue(LicenseTools.requestWatermarkConsent("doc1"));
			// A new context asks again and gets the stubbed no.
			assertFalse(LicenseTools.requestWatermarkConsent("doc2"));
		} finally {
			// Removes the stub so later code gets no test confirmation.
			ServiceLocator.get().put(RequestConfirmation.class, null);
		}
	}

	@Test
	void loadSaveAndDeleteLicenseFiles() throws Exception {
		write("inst/licenses/a.xml", LICENSE);
		// A file whose name starts with a dot is not loaded, so its content is never parsed.
		write("inst/licenses/.b.xml", "not xml");
		LicenseLoader loader = new LicenseLoader();
		loader.setPath(new File(dir, "inst"));
		loader.install();
		List<License> licenses = env.getLicenseRepositoryRoot().getLicenses();
		assertEquals(1, licenses.size());
		assertTrue(licenses.get(0).getLocator().getPath().endsWith("a.xml"));

		File saved = new File(dir, "saved.xml");
		LicenseTools.saveRepository(env.getLicenseRepositoryRoot(), new FileLocator(saved));
		License reloaded = LicenseTools.loadLicense(new FileLocator(saved)).get(0);
		// Saving and reloading keep the licence equal, with its key and the pages property text
		// intact.
		assertEquals(licenses.get(0), reloaded);
		assertEquals("AAAA", reloaded.getKeyString());
		assertEquals("5:absolute|onExceeded=fail|log", reloaded.getProperty("pages").getValueUnitString() + "|"
				+ reloaded.getProperty("pages").getOptionsString());

		// a location is walked; a broken file is skipped
		write("loc/sub/c.xml", "<licenses><license");
		write("loc/d.xml", LICENSE);
		LicenseRepository repository = env.createLicenseRepository();
		loader = new LicenseLoader();
		loader.setLicenseRepository(repository);
		loader.setLocation(new File(dir, "loc").getPath());
		loader.install();
		assertEquals(1, repository.getLicenses().size());
		// a repository attached in another thread is not seen here
		int count = env.getLicenses().size();
		// join makes sure the attach has finished before the count is compared.
		Thread worker = new Thread(() -> env.attachLicenseRepository(repository));
		worker.start();
		worker.join();
		assertEquals(count, env.getLicenses().size());
		// Loaded directly, the broken file raises LicenseException instead of being skipped.
		assertThrows(LicenseException.class, () -> LicenseTools.loadLicense(new FileLocator(new File(dir, "loc/sub/c.xml"))));

		// delete drops the environment's licences and the copies in base/licenses, as the final
		// folder check shows.
		env.delete();
		assertTrue(env.getLicenses().isEmpty());
		// Importing the saved file after delete brings back exactly one licence.
		env.importLicense(new FileLocator(saved));
		assertEquals(1, env.getLicenses().size());
		env.delete();
		assertTrue(env.getLicenses().isEmpty());
		assertEquals(0, new File(dir, "base/licenses").list().length);
	}

	@Test
	void productsRegisterOnce() {
		LicenseProduct other = new LicenseProduct();
		other.setId(PRODUCT);
		// A second product with the same id is not registered; the first instance comes back and
		// stays the main product.
		assertSame(product, env.registerProduct(other));
		assertSame(product, env.getLicenseProduct());

		// The created product carries the version 2.1, which was set only on the main product. It
		// is found by its id, and unknown ids give LicenseProduct.NA.
		LicenseProduct extra = LicenseTools.createProduct("de.obvara.test.extra", true);
		assertTrue(extra.isFree());
		assertEquals("2.1", extra.getVersion());
		assertSame(extra, env.lookupProduct("de.obvara.test.extra"));
		assertSame(LicenseProduct.NA, env.lookupProduct("de.obvara.test.unknown"));
	}

	@Test
	void accountsMeterTokens() throws Exception {
		// Gives the global account a limit of 3 in absolute units.
		env.getLicenseAccountGlobalDefault("abs_test").setValueUnit(3, LicensePropertyUnit.ABSOLUTE);
		LicenseAccount account = (LicenseAccount) env.getLicenseAccountGlobal("abs_test");
		assertEquals(3, account.getBalance());
		account.withdraw(1);
		// the limit is checked before the amount is added
		account.withdraw(5);
		// Trace: 1 and then 5 are withdrawn, so 6 are used against a limit of 3; the balance reads
		// 0, not -3.
		assertEquals(0, account.getBalance());
		assertThrows(LicenseException.class, () -> account.withdraw(1));
		new LicenseWithdrawal(account, LicensePropertyUnit.ABSOLUTE, 4).abort();
		// Aborting a withdrawal of 4 gives it back: usage falls from 6 to 2, leaving 3 - 2 = 1.
		assertEquals(1, account.getBalance());

		env.getLicenseAccountGlobalDefault("hour_test").setValueUnit(2, LicensePropertyUnit.PER_HOUR);
		LicenseAccount hourly = (LicenseAccount) env.getLicenseAccountGlobal("hour_test");
		// An hourly account has no reset time until the first withdrawal.
		assertNull(hourly.getNextReset());
		hourly.withdraw(2);
		assertEquals(0, hourly.getBalance());
		long inAnHour = Instant.now().plusSeconds(3600).toEpochMilli();
		// The first withdrawal starts the hour, so the next reset lies about 3600 s ahead; 10 s of
		// slack covers the test's own run time.
		assertTrue(Math.abs(hourly.getNextReset().toEpochMilli() - inAnHour) < 10000);
		// Committing a withdrawal on the exhausted hourly account is only checked to complete
		// without an exception.
		new LicenseWithdrawal(hourly, LicensePropertyUnit.PER_HOUR, 2).commit();

		// The log lands in the data folder, in a file named from License.NA's product id plus
		// ".liclog". Each entry is a line of semicolon-separated key=value pairs ending in CRLF.
		LicensePropertyUnit.ABSOLUTE.logWithdraw(account, 3);
		String log = Files.readString(Path.of(dir.getPath(), "data", License.NA.getProductId() + ".liclog"),
				StandardCharsets.UTF_8);
		assertTrue(log.matches("time=\\d+;action=withdraw;property=abs_test;amount=3;.*\r\n"), log);
	}

	@Test
	void mbeansAreDeployed() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		env.importLicense(new FileLocator(write("in/lic.xml", LICENSE)));
		new LicenseMBeanDeployer().perform(null);
		// nothing is authorized, so nothing is deployed
		assertTrue(server.queryNames(new ObjectName("de.obvara.license:*"), null).isEmpty());

		License license = env.getLicenses().get(0);
		ILicenseAccount account = env.getLicenseAccountGlobal("account_sign");
		// An anonymous subclass calls the deploy methods from its instance initializer, so the
		// licence and the account are registered even though nothing is authorized.
		new LicenseMBeanDeployer() {
			{
				deployLicense(license);
				deployLicenseAccount(account);
			}
		};
		ObjectName name = server.queryNames(new ObjectName("de.obvara.license:type=License,*"), null).iterator().next();
		assertEquals("ACME", server.getAttribute(name, "Owner"));
		// The account's object name embeds its id after a global prefix; its limit is 0 because no
		// valid licence defines it.
		ObjectName accountName = new ObjectName("de.obvara.license:type=LicenseAccount,id=de.obvara.license.global-account_sign");
		assertEquals(0, server.getAttribute(accountName, "Limit"));
		// The platform MBean server outlives the test, so both beans are unregistered; a later
		// registration under the same names would otherwise fail.
		server.unregisterMBean(name);
		server.unregisterMBean(accountName);
	}

	@Test
	void tokensRoundTrip() throws Exception {
		LicenseToken token = LicenseToken.createNew();
		// The encrypted token is Base64-encoded with the project's encoder and parsed back, and
		// its timestamp must survive.
		LicenseToken parsed = LicenseToken.createFromBase64(new String(Base64.encode(token.encrypt(null)), StandardCharsets.US_ASCII));
		assertEquals(token.getTimestamp(), parsed.getTimestamp());
		// A Base64 string that is not a valid token is rejected with LicenseException.
		assertThrows(LicenseException.class, () -> LicenseToken.createFromBase64("AQA="));
	}
}
