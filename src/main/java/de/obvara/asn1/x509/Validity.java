/*
 * Holds the start and end of a certificate's validity and writes them as a two-element SEQUENCE.
 * The factory ignores its input and returns an empty instance.
 */
package de.obvara.asn1.x509;

import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERSequence;

/**
 * The validity period of a certificate; created blank, filled by the setters.
 */
public class Validity extends ASN1Based {

	public static final IFactory<Validity> FACTORY = object -> new Validity();

	private Time notBeforeTime;

	private Time notAfterTime;

	public void setNotAfterTime(Time notAfterTime) {
		this.notAfterTime = notAfterTime;
	}

	public void setNotBeforeTime(Time notBeforeTime) {
		this.notBeforeTime = notBeforeTime;
	}

	@Override
	public ASN1Encodable toASN1() {
		// Both times must be set or toASN1 throws NullPointerException; notBefore comes first.
		return new DERSequence(new ASN1Encodable[] { notBeforeTime.toASN1(), notAfterTime.toASN1() });
	}
}
