/*
 * Wraps a BouncyCastle Time made from a Date, which writes the instant in UTC; there is no
 * factory, so instances come from create or subclasses.
 */
package de.obvara.asn1.x509;

import de.obvara.asn1.model.ASN1Based;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * A UTCTime or, from 2050 on, a GeneralizedTime.
 */
public class Time extends ASN1Based {

	public static Time create(Date date) {
		return new Time(new org.bouncycastle.asn1.x509.Time(date));
	}

	private final org.bouncycastle.asn1.x509.Time time;

	protected Time(org.bouncycastle.asn1.x509.Time time) {
		this.time = time;
	}

	@Override
	public ASN1Encodable toASN1() {
		return time;
	}
}
