/*
 * Wraps an ASN.1 INTEGER serial number; the constructor is protected, so outside code obtains
 * instances through FACTORY.
 */
package de.obvara.asn1.x509;

import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

/**
 * The serial number of a certificate.
 */
public class CertificateSerialNumber extends ASN1Based {

	/**
	 * getInstance throws IllegalArgumentException for anything that is not an INTEGER.
	 */
	public static final IFactory<CertificateSerialNumber> FACTORY = object -> new CertificateSerialNumber(
			ASN1Integer.getInstance(object));

	private final ASN1Integer number;

	protected CertificateSerialNumber(ASN1Integer number) {
		this.number = number;
	}

	@Override
	public ASN1Encodable toASN1() {
		return number;
	}
}
