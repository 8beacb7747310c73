/*
 * Mutable holder of the values IValidationParameters exposes; copy turns any implementation into
 * one of these, so its fields can then be changed without touching the source.
 */
package de.obvara.security.app.validation;

import de.obvara.security.validation.IExtendedValidationData;

import java.util.Date;

/**
 * The time and goals of a validation; by default any key purpose, now.
 */
public class ValidationParameters implements IValidationParameters {

	/**
	 * A shallow copy: the Date and validation data objects are shared with the source, not cloned.
	 */
	public static ValidationParameters copy(IValidationParameters params) {
		ValidationParameters copy = new ValidationParameters();
		copy.setDate(params.getDate());
		copy.setDepth(params.getDepth());
		copy.setKeyPurpose(params.getKeyPurpose());
		copy.setValidationData(params.getValidationData());
		return copy;
	}

	private Date date;

	/**
	 * Starts at 0, the level of the certificate asked about.
	 */
	private int depth;

	/**
	 * ANY unless set, so a new instance asks for no particular key purpose.
	 */
	private EnumKeyPurpose keyPurpose = EnumKeyPurpose.ANY;

	private IExtendedValidationData validationData;

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public EnumKeyPurpose getKeyPurpose() {
		return keyPurpose;
	}

	@Override
	public IExtendedValidationData getValidationData() {
		return validationData;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setKeyPurpose(EnumKeyPurpose keyPurpose) {
		this.keyPurpose = keyPurpose;
	}

	public void setValidationData(IExtendedValidationData validationData) {
		this.validationData = validationData;
	}
}
