/*
 * Lets Spring's conversion service turn a Secret into its decoded string value.
 */
package de.obvara.spring.tools;

import de.obvara.tools.crypto.Secret;

import java.security.GeneralSecurityException;

import org.springframework.core.convert.converter.Converter;

public class SecretToStringConverter implements Converter<Secret, String> {

	@Override
	public String convert(Secret value) {
		try {
			return value.getString();
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("secret " + value.getEncoded() + " not decodable to string");
		}
	}

}
