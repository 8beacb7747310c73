/*
 * Holds the fields of a certificate's signed part as separately set values. On toASN1 it writes
 * them into one SEQUENCE in the order RFC 5280 gives TBSCertificate. The factory ignores its input
 * and returns an empty instance. Serial number, signature algorithm, issuer, validity, subject and
 * public key info must all be set first; version and extensions are optional.
 */
package de.obvara.asn1.x509;

import de.obvara.asn1.common.AlgorithmIdentifier;
import de.obvara.asn1.common.Version;
import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * The signed part of a certificate (RFC 5280); created blank, filled by the setters.
 */
public class TBSCertificate extends ASN1Based {

	public static final IFactory<TBSCertificate> FACTORY = object -> new TBSCertificate();

	private Version version;

	private CertificateSerialNumber serialNumber;

	private AlgorithmIdentifier algorithmIdentifier;

	private Name issuer;

	private Validity validity;

	private Name subject;

	/**
	 * Kept as bytes and parsed only when encoding, so malformed key info surfaces in toASN1.
	 */
	private byte[] subjectPublicKeyInfo;

	private Extensions extensions;

	public void setAlgorithmIdentifier(AlgorithmIdentifier algorithmIdentifier) {
		this.algorithmIdentifier = algorithmIdentifier;
	}

	public void setExtensions(Extensions extensions) {
		this.extensions = extensions;
	}

	public void setIssuer(Name issuer) {
		this.issuer = issuer;
	}

	public void setSerialNumber(CertificateSerialNumber serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSubject(Name subject) {
		this.subject = subject;
	}

	/**
	 * @param subjectPublicKeyInfo
	 *            the DER encoding, as {@link java.security.PublicKey#getEncoded()} gives it
	 */
	public void setSubjectPublicKeyInfo(byte[] subjectPublicKeyInfo) {
		this.subjectPublicKeyInfo = subjectPublicKeyInfo;
	}

	public void setValidity(Validity validity) {
		this.validity = validity;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	@Override
	public ASN1Encodable toASN1() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// version 1 (0) is the DEFAULT and is left out
		if (version != null && version.intValue() != 0) {
			// Explicit tag [0]; Version.create(2), for v3, is written here.
			v.add(new DERTaggedObject(true, 0, version.toASN1()));
		}
		v.add(serialNumber.toASN1());
		v.add(algorithmIdentifier.toASN1());
		v.add(issuer.toASN1());
		v.add(validity.toASN1());
		v.add(subject.toASN1());
		v.add(SubjectPublicKeyInfo.getInstance(subjectPublicKeyInfo));
		// Explicit tag [3]; null or empty extensions write nothing, and the unique-ID fields [1]
		// and [2] are never written.
		if (extensions != null && !extensions.isEmpty()) {
			v.add(new DERTaggedObject(true, 3, extensions.toASN1()));
		}
		return new DERSequence(v);
	}
}
