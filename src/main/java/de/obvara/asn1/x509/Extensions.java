/*
 * Collects Extension values in a list and converts them together into a BouncyCastle Extensions
 * object. The factory ignores its input and returns an empty instance.
 */
package de.obvara.asn1.x509;

import de.obvara.asn1.model.ASN1Based;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * The extensions of a certificate; created blank, filled by {@link #addExtension(Extension)}.
 */
public class Extensions extends ASN1Based {

	public static final IFactory<Extensions> FACTORY = object -> new Extensions();

	private final List<Extension> extensions = new ArrayList<>();

	public void addExtension(Extension extension) {
		extensions.add(extension);
	}

	public boolean isEmpty() {
		return extensions.isEmpty();
	}

	@Override
	public ASN1Encodable toASN1() {
		// Each added extension needs its id set, since its toASN1 builds an OID from it.
		return new org.bouncycastle.asn1.x509.Extensions(
				extensions.stream().map(Extension::toASN1).toArray(org.bouncycastle.asn1.x509.Extension[]::new));
	}
}
