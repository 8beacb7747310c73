package de.obvara.tools.oid;

import java.security.SecureRandom;

/**
 * Creates random ids that are easy to read out: the prefix, a dash and syllables of a consonant
 * and a vowel.
 */
public class PronouncableOIDGenerator implements IOIDGenerator<String> {

	private static final String CONSONANTS = "bdfghklmnprstvz";

	private static final String VOWELS = "aeiou";

	private final SecureRandom random = new SecureRandom();

	private final String prefix;

	private final int length;

	public PronouncableOIDGenerator(String prefix, int length) {
		this.prefix = prefix;
		this.length = length;
	}

	@Override
	public String createOID() {
		StringBuilder sb = new StringBuilder(prefix).append('-');
		for (int i = 0; i < length; i++) {
			String chars = i % 2 == 0 ? CONSONANTS : VOWELS;
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
