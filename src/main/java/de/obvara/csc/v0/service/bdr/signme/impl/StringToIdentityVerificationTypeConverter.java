/*
 * Spring converter that turns a string into an IdentityVerificationType by delegating to that
 * type's create factory.
 */
package de.obvara.csc.v0.service.bdr.signme.impl;

import de.obvara.security.signme.common.IdentityVerificationType;

import org.springframework.core.convert.converter.Converter;

public class StringToIdentityVerificationTypeConverter implements Converter<String, IdentityVerificationType> {

	@Override
	public IdentityVerificationType convert(String source) {
		return IdentityVerificationType.create(source);
	}

}
