/*
 * Turns a configured string into a Spring authority, trimming spaces so " ROLE_ADMIN" and
 * "ROLE_ADMIN" become equal authorities.
 */
package de.obvara.spring.security;

import org.springframework.core.convert.converter.Converter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class GrantedAuthorityConverter implements Converter<String, GrantedAuthority> {

	@Override
	public GrantedAuthority convert(String source) {
		// A null source throws NullPointerException at trim.
		return new SimpleGrantedAuthority(source.trim());
	}

}
