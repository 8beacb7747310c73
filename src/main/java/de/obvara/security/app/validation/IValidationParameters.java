package de.obvara.security.app.validation;

import de.obvara.security.validation.IExtendedValidationData;

import java.util.Date;

/**
 * The time and goals of a validation.
 */
public interface IValidationParameters {

	/**
	 * The time the validation refers to, <code>null</code> for now.
	 */
	public Date getDate();

	/**
	 * How deep the validation is nested; 0 for the certificate asked about.
	 */
	public int getDepth();

	public EnumKeyPurpose getKeyPurpose();

	/**
	 * Additional certificates, CRLs and OCSP responses, <code>null</code> if none.
	 */
	public IExtendedValidationData getValidationData();
}
