package de.obvara.asn1.model;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Helpers of the ASN.1 model.
 */
public final class ASN1BasedTools {

	/**
	 * The value decoded from its DER or BER encoding.
	 */
	public static <T extends ASN1Based> T create(ASN1Based.IFactory<T> factory, byte[] encoded) throws IOException {
		try {
			return factory.create(ASN1Primitive.fromByteArray(encoded));
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private ASN1BasedTools() {
	}
}
