/*
 * Wraps a BouncyCastle AlgorithmIdentifier, built either from an OID string without parameters or
 * by the factory from a parsed ASN.1 object. It exposes the OID and the DER bytes of the
 * parameters.
 */
package de.obvara.asn1.common;

import de.obvara.asn1.model.ASN1Based;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An algorithm OID with optional parameters.
 */
public class AlgorithmIdentifier extends ASN1Based {

	/**
	 * getInstance throws IllegalArgumentException for objects that are not an algorithm identifier
	 * sequence; ASN1BasedTools.create turns that into IOException.
	 */
	public static final IFactory<AlgorithmIdentifier> FACTORY = object -> new AlgorithmIdentifier(
			org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(object));

	/**
	 * An identifier without parameters.
	 */
	public static AlgorithmIdentifier create(String oid) {
		// A malformed OID string makes ASN1ObjectIdentifier throw IllegalArgumentException.
		return new AlgorithmIdentifier(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(new ASN1ObjectIdentifier(oid)));
	}

	private final org.bouncycastle.asn1.x509.AlgorithmIdentifier identifier;

	protected AlgorithmIdentifier(org.bouncycastle.asn1.x509.AlgorithmIdentifier identifier) {
		this.identifier = identifier;
	}

	public String getAlgorithm() {
		return identifier.getAlgorithm().getId();
	}

	/**
	 * The DER encoding of the parameters, <code>null</code> if absent.
	 */
	public byte[] getParametersEncoded() throws IOException {
		ASN1Encodable parameters = identifier.getParameters();
		return parameters == null ? null : parameters.toASN1Primitive().getEncoded(ASN1Encoding.DER);
	}

	@Override
	public ASN1Encodable toASN1() {
		return identifier;
	}
}
