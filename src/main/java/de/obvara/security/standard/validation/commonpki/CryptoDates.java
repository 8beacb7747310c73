/*
 * Maps digest algorithms and RSA and ECDSA key sizes to expiry dates held in static tables, which
 * are filled once when the class loads. Digest lookups go through the canonical algorithm lookup
 * and then an exact map match. Key sizes use the nearest listed size at or below the given one, so
 * each row covers every size up to the next row.
 */
package de.obvara.security.standard.validation.commonpki;

import de.obvara.security.algorithm.common.DigestAlgorithm;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * The last days on which algorithms and key sizes count as suitable for qualified signatures, after
 * the published catalogues of suitable algorithms. Unknown algorithms are not judged
 * ({@link LocalDate#MAX}); keys smaller than any listed size expired long ago ({@link LocalDate#MIN}).
 */
public class CryptoDates {

	private static final Map<DigestAlgorithm, LocalDate> DIGESTS = new HashMap<>();

	private static final NavigableMap<Integer, LocalDate> RSA = new TreeMap<>();

	private static final NavigableMap<Integer, LocalDate> ECDSA = new TreeMap<>();

	static {
		DIGESTS.put(DigestAlgorithm.ALG_MD2, LocalDate.of(2000, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_MD4, LocalDate.of(2000, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_MD5, LocalDate.of(2000, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_RIPEMD128, LocalDate.of(2000, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_SHA1, LocalDate.of(2009, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_RIPEMD160, LocalDate.of(2010, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_SHA224, LocalDate.of(2015, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_SHA256, LocalDate.of(2030, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_SHA384, LocalDate.of(2030, 12, 31));
		DIGESTS.put(DigestAlgorithm.ALG_SHA512, LocalDate.of(2030, 12, 31));
		// The keys are lower bounds in bits and are read through floorEntry, so the order of the
		// put calls does not matter.
		RSA.put(1024, LocalDate.of(2008, 12, 31));
		RSA.put(1536, LocalDate.of(2010, 12, 31));
		RSA.put(1976, LocalDate.of(2015, 12, 31));
		RSA.put(2048, LocalDate.of(2023, 12, 31));
		RSA.put(3000, LocalDate.of(2030, 12, 31));
		ECDSA.put(160, LocalDate.of(2010, 12, 31));
		ECDSA.put(224, LocalDate.of(2015, 12, 31));
		ECDSA.put(250, LocalDate.of(2030, 12, 31));
	}

	public static LocalDate getExpirationForDigestAlgorithm(String name) {
		// A name whose canonical algorithm is not in the table gets no entry, and the result falls
		// back to MAX.
		LocalDate date = DIGESTS.get(DigestAlgorithm.lookupAlgorithmCanonical(name));
		return date == null ? LocalDate.MAX : date;
	}

	public static LocalDate getExpirationForECDSAKeySize(int keyBitSize) {
		return getExpiration(ECDSA, keyBitSize);
	}

	public static LocalDate getExpirationForRSAKeySize(int keyBitSize) {
		return getExpiration(RSA, keyBitSize);
	}

	private static LocalDate getExpiration(NavigableMap<Integer, LocalDate> table, int keyBitSize) {
		// floorEntry picks the largest listed size not above keyBitSize. RSA 1800 takes the 1536
		// row, RSA 4096 the 3000 row and ECDSA 256 the 250 row. RSA 512 finds no row and gets MIN.
		Map.Entry<Integer, LocalDate> entry = table.floorEntry(keyBitSize);
		return entry == null ? LocalDate.MIN : entry.getValue();
	}

	private CryptoDates() {
	}
}
