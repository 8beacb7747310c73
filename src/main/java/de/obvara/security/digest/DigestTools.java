package de.obvara.security.digest;

import de.obvara.security.algorithm.common.DigestAlgorithm;
import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class DigestTools {

	public static final ILogger Log = PACKAGE.Log;

	/**
	 * Only the length is checked against the algorithm's size, e.g. 32 bytes for SHA-256. The
	 * content is not validated.
	 */
	public static void checkHash(byte[] hash, String hashAlgorithm) {
		DigestAlgorithm algorithm = DigestAlgorithm
				.lookupAlgorithm(hashAlgorithm);
		if (hash.length != algorithm.getSize()) {
			throw new IllegalArgumentException("Invalid digest value length");
		}
	}

	/**
	 * Get a {@link IDigester} instance as defined in <code>args</code>.
	 * <p>
	 * If there is no digester defined in <code>args</code> a {@link IDigester}
	 * is created for name <code>defaultValue</code> and returned.
	 * 
	 * @param args
	 * @param defaultValue
	 * @return The digester instance.
	 */
	public static IDigester getDigester(IArgs args, String defaultValue) {
		// The "digester" argument may hold a digester, an algorithm or a name; the default applies
		// only when it is absent.
		Object value = args.get("digester");
		if (value == null) {
			value = defaultValue;
		}
		return getDigester(value);
	}

	/**
	 * An IDigester is returned as is. A DigestAlgorithm or anything convertible to a name or OID
	 * is resolved to a new digester.
	 */
	public static IDigester getDigester(Object value) {
		if (value instanceof IDigester) {
			return (IDigester) value;
		}
		if (value instanceof DigestAlgorithm) {
			value = ((DigestAlgorithm) value).getCanonicalName();
		}
		try {
			String algorithmName = ConverterRegistry.get().convert(value,
					String.class);
			// be a little tolerant (both name and OID will work)
			String canonicalName = DigestAlgorithm
					.lookupAlgorithmName(algorithmName);
			return de.obvara.tools.digest.DigestTools
					.createDigester(canonicalName);
		} catch (ConversionException | NoSuchAlgorithmException e) {
			// Unconvertible or unknown algorithms surface as IllegalArgumentException, never as a
			// checked exception.
			throw new IllegalArgumentException(
					"hash algorithm " + value + " invalid", e);
		}
	}

	/**
	 * Get a {@link IDigester} instance as defined in <code>args</code>.
	 * <p>
	 * If there is no digester defined in <code>args</code> a {@link IDigester}
	 * is created for name <code>defaultValue</code> and returned.
	 * <p>
	 * If there is a invalid or unknown algorithm defined and I have got a
	 * default SHA1 digester available, I will return SHA1 as a fall back.
	 * 
	 * @param args
	 * @param defaultValue
	 * @return The digester instance.
	 */
	public static IDigester getDigesterOrSha1(IArgs args, String defaultValue) {
		// Any failure, including an unknown algorithm, falls back to SHA-1. This throws only if
		// SHA-1 itself cannot be created.
		try {
			return getDigester(args, defaultValue);
		} catch (Exception e) {
			Log.warn("fall back to SHA1 ({})", e.getLocalizedMessage(), e); //$NON-NLS-1$
			return DigestTools.getDigester("SHA-1"); //$NON-NLS-1$
		}
	}

	/**
	 * Get a {@link IDigester} instance as defined in <code>args</code>.
	 * <p>
	 * If there is no digester defined in <code>args</code> a {@link IDigester}
	 * is created for name <code>defaultValue</code> and returned.
	 * <p>
	 * If there is a invalid or unknown algorithm defined and I have got a
	 * default SHA1 digester available, I will return SHA1 as a fall back.
	 * 
	 * @param args
	 * @param defaultValue
	 * @param supportedHashAlgorithms
	 *            a set of algorithms. If the required algorithm is not contained, 
	 *            the algorithm with the highest integrity level will be used instead
	 * @return The digester instance.
	 */
	public static IDigester getDigesterOrSha1(IArgs args, String defaultValue, Collection<String> supportedHashAlgorithms) {
		// Same lookup as getDigester, but the requested algorithm is narrowed to the supported
		// set.
		Object digester = args.get("digester");
		if (digester == null) {
			digester = defaultValue;
		}
		if (digester instanceof IDigester) {
			return (IDigester) digester;
		}
		try {
			String algorithmName = ConverterRegistry.get().convert(digester,
					String.class);
			// An empty name or an empty supported set yields SHA-256. An unsupported name yields
			// the strongest supported algorithm.
			String tempName = getSupportedHashAlgorithmName(algorithmName, supportedHashAlgorithms);
			// Warns only when a real name was replaced, so a missing name switches to SHA-256
			// silently.
			if ((tempName != null && algorithmName != null) && !tempName.equals(algorithmName)) {
				// output warning, if we fall back to another algorithm
				Log.warn("Hash algorithm {} not supported, using algorithm {}", algorithmName, tempName);
			}
			return de.obvara.tools.digest.DigestTools
					.createDigester(tempName);
		} catch (ConversionException | NoSuchAlgorithmException e) {
			Log.warn("fall back to SHA1 ({})", e.getLocalizedMessage(), e); //$NON-NLS-1$
			return DigestTools.getDigester("SHA-1"); //$NON-NLS-1$
		}
	}
	
	public static DigestAlgorithm getHashAlgorithm(IArgs args, String defaultValue) {
		Object value = args.get("digester");
		if (value == null) {
			value = defaultValue;
		}
		return getHashAlgorithm(value);
	}

	public static DigestAlgorithm getHashAlgorithm(Object value) {
		if (value instanceof IDigester) {
			// Returns null for an algorithm name that is not known; only a failed conversion
			// throws.
			return DigestAlgorithm.lookupAlgorithmCanonical(((IDigester) value).getAlgorithmName());
		}
		if (value instanceof DigestAlgorithm) {
			return ((DigestAlgorithm)value).getCanonical();
		}
		try {
			String algorithmName = ConverterRegistry.get().convert(value, String.class);
			// be a little tolerant (both name and OID will work)
			return DigestAlgorithm.lookupAlgorithmCanonical(algorithmName);
		} catch (ConversionException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String getHashAlgorithmName(IArgs args, String defaultValue) {
		Object value = args.get("digester");
		if (value == null) {
			value = defaultValue;
		}
		return getHashAlgorithmName(value);
	}

	public static String getHashAlgorithmName(Object value) {
		if (value instanceof IDigester) {
			return DigestAlgorithm.lookupAlgorithmName(((IDigester) value).getAlgorithmName());
		}
		if (value instanceof DigestAlgorithm) {
			return ((DigestAlgorithm)value).getCanonicalName();
		}
		try {
			String algorithmName = ConverterRegistry.get().convert(value, String.class);
			return DigestAlgorithm.lookupAlgorithmName(algorithmName);
		} catch (ConversionException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String getMostSecureHashAlgorithmName(Collection<String> algorithmNames) {
		// Starting from SHA-1 means the result is never weaker than SHA-1. A list with only
		// unknown names yields SHA-1 even though SHA-1 is not in it. Ties keep the earlier entry.
		DigestAlgorithm result = DigestAlgorithm.ALG_SHA1;
		for (String name : algorithmNames) {
			DigestAlgorithm tmp = DigestAlgorithm.lookupAlgorithmCanonical(name);
			// unknown algorithms are skipped
			if (tmp != null && tmp.getStrength() > result.getStrength()) {
				result = tmp;
			}
		}
		return result.getName();
	}

	public static String getMostSecureHashAlgorithmOID(Collection<String> digestOIDs) {
		// Entries are looked up like names, so both OIDs and names are accepted; the result is
		// always an OID.
		DigestAlgorithm result = DigestAlgorithm.ALG_SHA1;
		for (String name : digestOIDs) {
			DigestAlgorithm tmp = DigestAlgorithm.lookupAlgorithmCanonical(name);
			// unknown algorithms are skipped
			if (tmp != null && tmp.getStrength() > result.getStrength()) {
				result = tmp;
			}
		}
		return result.getOid();
	}

	public static String getSupportedHashAlgorithmName(String algorithmName, Collection<String> supportedDigestAlgorithms) {
		// With nothing to choose from, SHA-256 is returned without consulting the list.
		if (supportedDigestAlgorithms == null || supportedDigestAlgorithms.isEmpty()  || StringTools.isEmpty(algorithmName)) {
			return "SHA-256"; //$NON-NLS-1$
		}
		// An unsupported name is replaced by the strongest known entry of the list, or by SHA-1 if
		// none is known.
		if (!DigestAlgorithm.contains(supportedDigestAlgorithms, algorithmName)) {
			algorithmName = getMostSecureHashAlgorithmName(supportedDigestAlgorithms);
		}
		return algorithmName;
	}
}
