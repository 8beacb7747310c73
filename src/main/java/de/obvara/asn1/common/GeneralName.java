/*
 * Wraps a BouncyCastle GeneralName; instances come from FACTORY or, through the protected
 * constructor, from subclasses and package code.
 */
package de.obvara.asn1.common;

import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * A general name (RFC 5280).
 */
public class GeneralName extends ASN1Based {

	public static final IFactory<GeneralName> FACTORY = object -> new GeneralName(
			org.bouncycastle.asn1.x509.GeneralName.getInstance(object));

	private final org.bouncycastle.asn1.x509.GeneralName name;

	protected GeneralName(org.bouncycastle.asn1.x509.GeneralName name) {
		this.name = name;
	}

	/**
	 * The narrowed return type gives callers the BouncyCastle GeneralName without a cast.
	 */
	@Override
	public org.bouncycastle.asn1.x509.GeneralName toASN1() {
		return name;
	}
}
