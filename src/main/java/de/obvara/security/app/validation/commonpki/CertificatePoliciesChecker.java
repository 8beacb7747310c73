/*
 * Gives the shared extension checker the certificate policies OID, and checks a value by parsing
 * it as a CertificatePolicies structure, which throws if the encoding does not fit.
 */
package de.obvara.security.app.validation.commonpki;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;

/**
 * Checks the certificate policies (2.5.29.32).
 */
public class CertificatePoliciesChecker extends ExtensionChecker {

	public CertificatePoliciesChecker() {
		super(Extension.certificatePolicies.getId());
	}

	@Override
	protected void checkValue(ASN1Primitive value) {
		CertificatePolicies.getInstance(value);
	}
}
