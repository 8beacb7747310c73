/*
 * Parses names that start with "secret" plus one separator by handing the rest to Secret.parse;
 * every other name returns null so later sources are asked.
 */
package de.obvara.spring.tools;

import de.obvara.tools.crypto.Secret;

import org.springframework.core.env.PropertySource;

public class SecretPropertySource extends PropertySource {

	public static final String PREFIX = "secret";

	public SecretPropertySource() {
		super(PREFIX);
	}

	@Override
	public Object getProperty(String name) {
		// The length check keeps charAt in range, and a letter or digit after the prefix, as in
		// "secrets", also returns null.
		if (name.length() <= PREFIX.length() || !name.startsWith(PREFIX)
				|| Character.isLetterOrDigit(name.charAt(PREFIX.length()))) {
			return null;
		}
		// Skips the prefix and one separator character, so "secret:xyz" parses "xyz".
		String expr = name.substring(PREFIX.length() + 1);
		return Secret.parse(expr);
	}
}
