package de.obvara.tools.license;

import de.obvara.tools.activity.RequestConfirmation;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.observation.api.Observation;
import de.obvara.tools.sax.SAXTools;
import de.obvara.tools.serialize.xml.XMLSerializationContext;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Collection of functions to support handling license information.
 */
public final class LicenseTools {

	private static IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * A single parser is shared by every caller. That is why loadLicense is synchronized: no two
	 * parses may run on it at once.
	 */
	private static SAXParser parser;
	static {
		try {
			parser = SAXTools.getParserFactory().newSAXParser();
		} catch (Exception e) {
			// A failure here aborts class initialization, so LicenseTools cannot be used at all.
			throw new IllegalArgumentException("error creating SAXParser", e);
		}
	}

	/**
	 * Holds contexts for which the user accepted the restriction. Entries are never removed here,
	 * so a confirmation lasts as long as the class stays loaded. Lookup uses the context's equals
	 * and hashCode.
	 */
	private static final Set accessOK = new HashSet();

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Create and register a new {@link LicenseProduct}.
	 * 
	 * @param id
	 *            The id of the product
	 * 
	 * @return The license product
	 */
	public static LicenseProduct createProduct(String id) {
		return createProduct(id, false);
	}

	/**
	 * Create and register a new {@link LicenseProduct}.
	 * 
	 * @param id
	 *            The id of the product
	 * @param free
	 *            Flag whether this is a free product or effectively not
	 *            licensed.
	 * 
	 * @return The license product
	 */
	public static LicenseProduct createProduct(String id, boolean free) {
		// A new product always takes the version of the environment's own license product.
		String version = LicenseEnvironment.get().getLicenseProduct().getVersion();
		LicenseProduct product = new LicenseProduct();
		product.setId(id);
		product.setVersion(version);
		product.setFree(free);
		return LicenseEnvironment.get().registerProduct(product);
	}

	/**
	 * Decrypt the given byte array <code>chiffre</code> with the given
	 * <code>key</code>.
	 * 
	 * @return The decrypted bytes or <code>null</code> if
	 *         <code>chiffre</code> or <code>key</code> is <code>null</code>.
	 */
	public static byte[] decrypt(byte[] chiffre, Key key) throws LicenseException {
		// A null input yields null rather than an exception.
		if ((chiffre == null) || (key == null)) {
			return null;
		}
		try {
			Cipher cipher = null;
			try {
				// If the provider does not know this transformation name, plain "RSA" is used,
				// which leaves mode and padding to the provider's default. Encrypt has no such
				// fallback.
				cipher = Cipher.getInstance("RSA/NONE/PKCS1PADDING");
			} catch (NoSuchAlgorithmException e) {
				cipher = Cipher.getInstance("RSA");
			}
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(chiffre);
		} catch (Exception e) {
			// Every failure, including a wrong key or bad padding, reaches the caller as a
			// LicenseException.
			throw new LicenseException(e.getMessage(), e);
		}
	}

	/**
	 * Encrypt the given byte array <code>text</code> with the given
	 * <code>key</code>.
	 * 
	 * @return The encrypted bytes or <code>null</code> if <code>text</code>
	 *         or <code>key</code> is <code>null</code>.
	 */
	public static byte[] encrypt(byte[] text, Key key) throws LicenseException {
		if ((text == null) || (key == null)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(text);
		} catch (Exception e) {
			throw new LicenseException(e.getMessage(), e);
		}
	}

	/**
	 * Extract all license properties with the given <code>propertyName</code>
	 * from the <code>licenses</code> list into a new list.
	 * 
	 * @param licenses
	 * @param propertyName
	 * 
	 * @return A new list containing all properties from all licenses with the
	 *         given name.
	 */
	public static List<LicenseProperty> getLicenseProperties(List<License> licenses, String propertyName) {
		// Properties are ordered by license, then by the order of each license's iterator. An
		// empty list of licenses gives an empty result.
		List<LicenseProperty> properties = new ArrayList<LicenseProperty>();
		for (License license : licenses) {
			Iterator<LicenseProperty> it = license.getProperties(propertyName);
			while (it.hasNext()) {
				properties.add(it.next());
			}
		}
		return properties;
	}

	/**
	 * From a given list of <code>licenses</code>, extract the one license
	 * property that is named <code>propertyName</code> and has the largest
	 * value.
	 * 
	 * @param licenses
	 * @param propertyName
	 * 
	 * @return The largest property found or <code>null</code> if no property
	 *         can be found.
	 */
	public static LicenseProperty getLicensePropertyMax(List<License> licenses, String propertyName) {
		LicenseProperty property = null;
		for (License license : licenses) {
			Iterator<LicenseProperty> it = license.getProperties(propertyName);
			while (it.hasNext()) {
				LicenseProperty tempProperty = it.next();
				// An unlimited property wins at once, and the remaining licenses are not examined.
				if (tempProperty.isUnlimited()) {
					return tempProperty;
				}
				if (property == null) {
					property = tempProperty;
				} else {
					float tempValue = tempProperty.getCanonicalValue();
					float propertyValue = property.getCanonicalValue();
					// Ties keep the earlier property. For example, values 10 then 10 keep the
					// first, and 5 then 10 pick the second.
					if (tempValue > propertyValue) {
						property = tempProperty;
					}
				}
			}
		}
		return property;
	}

	/**
	 * From a given list of <code>licenses</code>, extract the
	 * {@link EnumLicenseState} for <code>property</code> and <code>value</code>
	 * that is highest in the ordering of {@link EnumLicenseState} among the
	 * matching licenses.
	 * 
	 * @param licenses
	 * @param property
	 * @param value
	 * 
	 * @return The largest {@link EnumLicenseState}, <code>NA</code> if none
	 *         matches.
	 */
	public static EnumLicenseState getLicensePropertyWithValueState(List<License> licenses, String property, String value) {
		EnumLicenseState result = EnumLicenseState.NA;
		for (License license : licenses) {
			Iterator<LicenseProperty> it = license.getProperties(property);
			while (it.hasNext()) {
				LicenseProperty tempProperty = it.next();
				String tempValue = tempProperty.getValue();
				// Properties without a value never match. Matching is exact and case-sensitive.
				if ((tempValue != null) && tempValue.equals(value)) {
					LicenseProduct product = LicenseEnvironment.get().lookupProduct(license.getProductId());
					EnumLicenseState tempState = license.getState(product);
					// Enum declaration order decides. Starting from NA, only states declared after
					// NA can replace it.
					if (result.compareTo(tempState) < 0) {
						result = tempState;
					}
				}
			}
		}
		return result;
	}

	/**
	 * A missing stream, whether null or FileNotFoundException, yields an immutable empty list
	 * instead of an error.
	 */
	public static synchronized List<License> loadLicense(ILocator locator) throws LicenseException {
		InputStream is = null;
		try {
			is = locator.getInputStream();
			if (is == null) {
				Log.info("license stream '{}' not found", locator.getPath());
				return Collections.emptyList();
			}
			LicensesHandler handler = new LicensesHandler();
			parser.parse(is, handler);
			for (License license : handler.getLicenses()) {
				// The locator must be set on each license, because publishLoaded reads
				// license.getLocator().getPath().
				license.setLocator(locator);
			}
			return handler.getLicenses();
		} catch (SAXException e) {
			// A LicenseException raised inside the handler is unwrapped, so callers see the
			// original rather than a parse error.
			if (e.getException() instanceof LicenseException) {
				throw (LicenseException) e.getException();
			} else {
				throw new LicenseException("error parsing '" + locator.getPath() + "'", e); //$NON-NLS-1$
			}
		} catch (FileNotFoundException e) {
			Log.info("license stream '{}' not found", locator.getPath());
			return Collections.emptyList();
		} catch (Exception e) {
			if (e.getCause() instanceof LicenseException) {
				throw (LicenseException) e.getCause();
			} else {
				throw new LicenseException("error parsing '" + locator.getPath() + "'", e); //$NON-NLS-1$
			}
		} finally {
			// Runs on every path, including the early return for a null stream.
			StreamTools.close(is);
		}
	}

	/**
	 * Check whether the value of the <code>property</code> for a
	 * <code>license</code> license matches the given <code>value</code>. The
	 * property may have several values, each a pattern -- if any one of these
	 * patterns matches, the result of this condition is <code>true</code>.
	 * 
	 * @param license
	 * @param property
	 *            The name of the license property.
	 * @param value
	 *            The value to test
	 * @return <code>true</code> if the value matches the license pattern.
	 */
	public static boolean matchesPattern(License license, String property, String value) {
		// An empty property name counts as a match for any value.
		if (StringTools.isEmpty(property)) {
			return true;
		}
		List<String> patterns = license.getPropertyValues(property);
		for (String pattern : patterns) {
			// Values are trimmed before use. String.matches must match the whole value, not a
			// substring. value must be non-null once any pattern exists.
			pattern = pattern.trim();
			try {
				if (!value.matches(pattern)) {
					continue;
				}
			} catch (PatternSyntaxException e) {
				// A malformed pattern is skipped rather than failing the check.
				Log.info("license {} property {} is not a pattern", license, pattern);
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Requires a license whose locator has been set, as loadLicense does.
	 */
	public static void publishLoaded(License license) {
		String productId = license.getProductId();
		LicenseProduct product = LicenseEnvironment.get().lookupProduct(productId);
		//@formatter:off
		Observation.builder()
			.source("license")
			.message(Msg.getMessage("loaded"))
			.put("locator",license.getLocator().getPath())
			.put("product",productId)
			.put("validFrom",license.getValidFromString())
			.put("validTo",license.getValidToString())
			.put("state",license.getState(product).toString())
			.put("properties",license.getPropertiesString())
			.build()
			.publish();
		//@formatter:on
	}

	/**
	 * account.getNextReset() must be non-null.
	 */
	public static void publishWithdraw(LicenseAccount account, int amount) {
		//@formatter:off
		Observation.builder()
			.source("license")
			.message(Msg.getMessage("withdraw"))
			.put("amount", amount)
			.put("product", account.getLicenseProductId())
			.put("property", account.getPropertyName())
			.put("limit", account.getLimit())
			.put("balance", account.getBalance())
			.put("nextReset", account.getNextReset().toEpochMilli())
			.build()
			.publish();
		//@formatter:on
	}

	/**
	 * Request that the user confirms the limitation of the software used.
	 * 
	 * @param context
	 *            The execution context this is used for. If the user has
	 *            confirmed this restriction once in this context, this
	 *            confirmation applies for all following requests.
	 * 
	 * @return <code>true</code> if the user has confirmed to restrict the
	 *         software or a prior positive confirmation has been found.
	 */
	public static boolean requestWatermarkConsent(Object context) {
		if (accessOK.contains(context)) {
			return true;
		} else {
			IMessage title = Msg.getMessage("LicenseTools.licenseRestriction.title"); //$NON-NLS-1$
			IMessage msg = Msg.getMessage("LicenseTools.licenseRestriction.message"); //$NON-NLS-1$
			// The dialog defaults to No. Only a Yes is remembered, so after a refusal the user is
			// asked again on the next call.
			IMessage choice = RequestConfirmation.requestYesNo(null, title, msg, RequestConfirmation.OPTION_NO);
			if (choice == RequestConfirmation.OPTION_YES) {
				accessOK.add(context);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Store the given <code>repository</code> in the given <code>locator</code>
	 * as simple license file.
	 * 
	 * @param repository
	 * @param locator
	 * 
	 * @throws IOException
	 */
	public static void saveRepository(LicenseRepository repository, ILocator locator) throws IOException {
		OutputStream os = null;
		try {
			os = locator.getOutputStream();
			XMLSerializationContext context = new XMLSerializationContext(os, false);
			LicenseContainerSerializer serializer = new LicenseContainerSerializer(context);
			serializer.serialize(repository);
		} finally {
			// The stream is closed even when serialization fails.
			StreamTools.close(os);
		}
	}

	private LicenseTools() {
		// a utility class is never instantiated
	}

}
