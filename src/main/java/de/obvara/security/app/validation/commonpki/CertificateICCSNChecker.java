package de.obvara.security.app.validation.commonpki;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.isismtt.ISISMTTObjectIdentifiers;

/**
 * Checks the Common PKI extension ICCSN (the serial number of the signature card).
 */
public class CertificateICCSNChecker extends ExtensionChecker {

	public CertificateICCSNChecker() {
		super(ISISMTTObjectIdentifiers.id_isismtt_at_iCCSN.getId());
	}

	@Override
	protected void checkValue(ASN1Primitive value) {
		ASN1OctetString.getInstance(value);
	}
}
