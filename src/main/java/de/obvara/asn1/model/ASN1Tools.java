/*
 * Encodes any BouncyCastle encodable to DER, the same encoding ASN1Based.getDEREncoded produces
 * for model values.
 */
package de.obvara.asn1.model;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;

/**
 * ASN.1 helpers.
 */
public final class ASN1Tools {

	public static byte[] toByteArray(ASN1Encodable object) throws IOException {
		return object.toASN1Primitive().getEncoded(ASN1Encoding.DER);
	}

	private ASN1Tools() {
	}
}
