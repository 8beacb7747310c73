/*
 * Static helpers that parse a certificate from bytes, decode extension values and general names
 * with Bouncy Castle, and build a short subject label; the private constructor keeps the class
 * from being instantiated.
 */
package de.obvara.security.certificate;

import de.obvara.asn1.common.GeneralName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Certificate helpers.
 */
public class CertificateTools {

	public static IX509Certificate createCertificate(byte[] bytes) throws CertificateException {
		// The shared factory always returns an X509PublicKeyCertificate here, even though the
		// declared type is the broader IX509Certificate.
		return X509CertificateFactory.get().createCertificate(new ByteArrayInputStream(bytes));
	}

	/**
	 * The decoded value of the extension <code>oid</code>, <code>null</code> if absent.
	 */
	public static ASN1Primitive getExtensionValue(IX509Certificate certificate, String oid) throws IOException {
		byte[] value = certificate.getExtensionValue(oid);
		// parseExtensionValue strips the outer OCTET STRING and decodes the DER object inside it.
		return value == null ? null : JcaX509ExtensionUtils.parseExtensionValue(value);
	}

	/**
	 * The principal of a directory name, <code>null</code> for other names.
	 */
	public static X500Principal parsePrincipal(GeneralName name) throws IOException {
		org.bouncycastle.asn1.x509.GeneralName bcName = name.toASN1();
		// Only the directoryName choice carries an X.500 name, so URIs, DNS names and the other
		// choices yield null.
		if (bcName.getTagNo() != org.bouncycastle.asn1.x509.GeneralName.directoryName) {
			return null;
		}
		// The name is re-encoded as DER so the JDK principal is built from the same bytes.
		return new X500Principal(bcName.getName().toASN1Primitive().getEncoded());
	}

	/**
	 * A short label of the subject: its common name, else the whole name.
	 */
	public static String getSubjectLabel(IX509Certificate certificate) {
		// Attribute certificates have no subject principal, so their toString is used instead; a
		// null certificate also lands here and gives "null".
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			return String.valueOf(certificate);
		}
		X500Principal subject = ((IX509PublicKeyCertificate) certificate).getSubjectX500Principal();
		// Only the first CN RDN is used, and only its first value; for example, "CN=Test CA,
		// O=Example" gives "Test CA".
		RDN[] cn = X500Name.getInstance(subject.getEncoded()).getRDNs(BCStyle.CN);
		// Without a CN the whole subject is returned in its RFC 2253 form, and the certificate's
		// own toString is never called, which avoids recursion.
		return cn.length > 0 ? IETFUtils.valueToString(cn[0].getFirst().getValue()) : subject.getName();
	}

	private CertificateTools() {
	}
}
