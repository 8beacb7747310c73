/*
 * Wraps an ASN.1 INTEGER version number; TBSCertificate leaves out the value 0 when encoding.
 */
package de.obvara.asn1.common;

import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

/**
 * A version number; X.509 v3 is 2.
 */
public class Version extends ASN1Based {

	public static Version create(int version) {
		return new Version(new ASN1Integer(version));
	}

	private final ASN1Integer version;

	protected Version(ASN1Integer version) {
		this.version = version;
	}

	public int intValue() {
		// Throws ArithmeticException if the encoded value does not fit an int.
		return version.intValueExact();
	}

	@Override
	public ASN1Encodable toASN1() {
		return version;
	}
}
