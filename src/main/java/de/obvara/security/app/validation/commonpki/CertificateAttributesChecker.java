package de.obvara.security.app.validation.commonpki;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectDirectoryAttributes;

/**
 * Checks the subject directory attributes (2.5.29.9), where Common PKI puts personal data such as
 * the date of birth.
 */
public class CertificateAttributesChecker extends ExtensionChecker {

	public CertificateAttributesChecker() {
		super(Extension.subjectDirectoryAttributes.getId());
	}

	@Override
	protected void checkValue(ASN1Primitive value) {
		SubjectDirectoryAttributes.getInstance(value);
	}
}
