/*
 * Wraps a BouncyCastle X500Name; the factory accepts an X500Name or an ASN.1 sequence of relative
 * distinguished names and throws IllegalArgumentException otherwise.
 */
package de.obvara.asn1.x509;

import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * A distinguished name.
 */
public class Name extends ASN1Based {

	public static final IFactory<Name> FACTORY = object -> new Name(X500Name.getInstance(object));

	private final X500Name name;

	protected Name(X500Name name) {
		this.name = name;
	}

	@Override
	public ASN1Encodable toASN1() {
		return name;
	}
}
