package de.obvara.tools.license;

import de.obvara.tools.activity.RequestConfirmation;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.IMessageBundle;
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
 * Basic tools related to license processing.
 * 
 */
public final class LicenseTools {
	private static IMessageBundle Msg = de.obvara.tools.license.PACKAGE.Messages;

	private static SAXParser parser;

	static {
		try {
			// SAXParser instances are not thread-safe, so this one shared parser is used only
			// inside the synchronized loadLicense. If it cannot be created, the class fails to
			// initialize.
			parser = SAXTools.getParserFactory().newSAXParser();
		} catch (Exception e) {
			throw new IllegalArgumentException("error creating SAXParser", e);
		}
	}

	private static final ILogger Log = PACKAGE.Log;

	public static LicenseProduct createProduct(String id) {
		String version = LicenseEnvironment.get().getLicenseProduct()
				.getVersion();
		LicenseProduct product = new LicenseProduct();
		product.setId(id);
		product.setVersion(version);
		product.install();
		return product;
	}

	/**
	 * Decrypt the byte array <code>chiffre</code> using <code>key</code> and
	 * return the resulting plain text.
	 * 
	 * @param chiffre
	 *            the data to decrypt
	 * @param key
	 *            the key to use in decryption
	 * @return The decrypted data.
	 * @throws LicenseException
	 */
	public static byte[] decrypt(byte[] chiffre, Key key)
			throws LicenseException {
		// A null input or key yields null rather than an exception, so callers must check the
		// result.
		if ((chiffre == null) || (key == null)) {
			return null;
		}
		try {
			Cipher cipher;
			try {
				cipher = Cipher.getInstance("RSA/NONE/PKCS1PADDING");
			} catch (NoSuchAlgorithmException e) {
				// If the provider lacks the explicit PKCS#1 transformation, the provider's default
				// RSA cipher is used instead. Encrypt has no such fallback.
				cipher = Cipher.getInstance("RSA");
			}
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(chiffre);
		} catch (Exception e) {
			// Every crypto failure, including a wrong key or bad padding, is reported as a
			// LicenseException.
			throw new LicenseException(e.getMessage(), e);
		}
	}

	/**
	 * Encrypt the byte array <code>text</code> using <code>key</code> and
	 * return the resulting chiffre.
	 * 
	 * @param text
	 *            the data to encrypt
	 * @param key
	 *            the key to use in encryption
	 * @return The encrypted data.
	 * @throws LicenseException
	 */
	public static byte[] encrypt(byte[] text, Key key) throws LicenseException {
		// Null in gives null out, matching decrypt.
		if ((text == null) || (key == null)) {
			return null;
		}
		try {
			// With no fallback here, a missing transformation surfaces as a LicenseException.
			Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(text);
		} catch (Exception e) {
			throw new LicenseException(e.getMessage(), e);
		}
	}

	/**
	 * Return a list of the license properties with the given name.
	 * <p>
	 * 
	 * @param licenses
	 * @param propertyName
	 * @return List The list of all properties with the same property name.
	 */
	public static List<LicenseProperty> getLicenseProperties(
			List<License> licenses, String propertyName) {
		List<LicenseProperty> properties = new ArrayList<LicenseProperty>();
		for (Iterator<License> itLicense = licenses.iterator(); itLicense
				.hasNext();) {
			License license = itLicense.next();
			for (Iterator< ? > itProperty = license.getProperties(propertyName); itProperty
					.hasNext();) {
				properties.add((LicenseProperty) itProperty.next());
			}
		}
		return properties;
	}

	/**
	 * Return a single property value. If several license properties give, the
	 * maximum is returned or "unlimited" if one of them is this.
	 * <p>
	 * 
	 * @param licenses
	 * @param propertyName
	 * @return A single property value
	 */
	public static LicenseProperty getLicensePropertyMax(
			List<License> licenses, String propertyName) {
		LicenseProperty property = null;
		for (Iterator<License> itLicense = licenses.iterator(); itLicense
				.hasNext();) {
			License license = itLicense.next();
			for (Iterator<LicenseProperty> itProperty = license
					.getProperties(propertyName); itProperty.hasNext();) {
				LicenseProperty tempProperty = itProperty.next();
				// An unlimited property wins at once, so later licenses are not examined.
				if (tempProperty.isUnlimited()) {
					return tempProperty;
				}
				if (property == null) {
					property = tempProperty;
				} else {
					float tempValue = tempProperty.getCanonicalValue();
					float propertyValue = property.getCanonicalValue();
					// A strict comparison keeps the first property on ties. The result is null if
					// no license has the property.
					if (tempValue > propertyValue) {
						property = tempProperty;
					}
				}
			}
		}
		return property;
	}

	/**
	 * Return the max state of the licenses having the property with the given
	 * value.
	 * <p>
	 * 
	 * @param licenses
	 * @param property
	 * @param value
	 * @return EnumLicenseState The license state
	 */
	public static EnumLicenseState getLicensePropertyWithValueState(
			List<License> licenses, String property, String value) {
		// States are ranked by enum declaration order. NA is returned when no property holds the
		// value.
		EnumLicenseState result = EnumLicenseState.NA;
		for (Iterator<License> itLicense = licenses.iterator(); itLicense
				.hasNext();) {
			License license = itLicense.next();
			for (Iterator< ? > itProperty = license.getProperties(property); itProperty
					.hasNext();) {
				LicenseProperty tempProperty = (LicenseProperty) itProperty
						.next();
				String tempValue = tempProperty.getValue();
				// A null value never matches, because equals(null) is false.
				if ((tempValue != null) && tempValue.equals(value)) {
					LicenseProduct product = LicenseEnvironment.get()
							.lookupProduct(license.getProductId());
					EnumLicenseState tempState = license.getState(product);
					// Only a strictly higher ordinal replaces the current state.
					if (result.compareTo(tempState) < 0) {
						result = tempState;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Synchronized because every call shares the single static parser.
	 */
	public static synchronized List<License> loadLicense(ILocator locator)
			throws LicenseException {
		InputStream is = null;
		try {
			is = locator.getInputStream();
			// A missing stream, like FileNotFoundException below, gives an empty list rather than
			// an error.
			if (null == is) {
				Log.info("license stream '{}' not found", locator.getPath());
				return Collections.emptyList();
			}
			LicensesHandler handler = new LicensesHandler();
			parser.parse(is, handler);
			return handler.getLicenses();

		} catch (SAXException e) {
			// The handler wraps its own LicenseException in a SAXException. Unwrapping it keeps
			// the original error for callers.
			if (e.getException() instanceof LicenseException) {
				throw (LicenseException) e.getException();
			}
			throw new LicenseException("error parsing '" + locator.getPath()
					+ "'", e);
		} catch (FileNotFoundException e) {
			// there is no license file - this is not an error
			Log.info("license stream '{}' not found", locator.getPath());
			return Collections.emptyList();
		} catch (Exception e) {
			// The original LicenseException cause is rethrown rather than wrapped twice.
			if (e.getCause() instanceof LicenseException) {
				throw (LicenseException) e.getCause();
			}
			throw new LicenseException("error parsing '" + locator.getPath()
					+ "'", e);
		} finally {
			// Runs on every path, including the early empty-list returns.
			StreamTools.close(is);
		}
	}

	public static boolean matchesPattern(License license, String property,
			String value) {
		// An empty property name places no restriction, so every license matches.
		if (StringTools.isEmpty(property)) {
			return true;
		}
		List<String> patterns = license.getPropertyValues(property);
		for (String pattern : patterns) {
			// Each value is trimmed and used as a regex that must match the whole of value. A
			// license with no values for the property never matches.
			pattern = pattern.trim();
			try {
				if (value.matches(pattern)) {
					return true;
				}
			} catch (PatternSyntaxException e) {
				// A value that is not a valid regex is logged and skipped, and the remaining
				// values are still tried.
				Log.info("license {} property {} is not a pattern", license,
						pattern);
			}
		}
		return false;
	}

	/*
	 * Contexts for which the user already confirmed the license restriction.
	 */
	private static final Set accessOK = new HashSet();

	public static boolean requestWatermarkConsent(Object context) {
		// Contexts are compared by equals/hashCode. A yes is remembered per context, but a no is
		// not, so the user is asked again next time.
		if (accessOK.contains(context)) {
			return true;
		}
		IMessage title = Msg.getMessage("LicenseTools.licenseRestriction.title");
		IMessage msg = Msg.getMessage("LicenseTools.licenseRestriction.message");
		// No is the default option, so dismissing the dialog denies consent.
		IMessage choice = RequestConfirmation.requestYesNo(null, title, msg,
				RequestConfirmation.OPTION_NO);
		if (choice == RequestConfirmation.OPTION_YES) {
			accessOK.add(context);
			return true;
		}
		return false;
	}

	/**
	 * Writes the repository as XML to <code>locator</code>.
	 * 
	 * @param repository
	 * @param locator
	 * 
	 * @throws IOException
	 */
	public static void saveRepository(LicenseRepository repository,
			ILocator locator) throws IOException {
		OutputStream os = null;
		try {
			os = locator.getOutputStream();
			XMLSerializationContext context = new XMLSerializationContext(os,
					false);
			LicenseContainerSerializer serializer = new LicenseContainerSerializer(
					context);
			serializer.serialize(repository);
		} finally {
			// The stream is closed even if serialization throws.
			StreamTools.close(os);
		}
	}

	private LicenseTools() {
		super();
	}
}
