/*
 * Assembles the outer certificate SEQUENCE from the signed part, the signature algorithm and the
 * signature bits, each set one by one. The factory ignores its input and returns an empty
 * instance.
 */
package de.obvara.asn1.x509;

import de.obvara.asn1.common.AlgorithmIdentifier;
import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;

/**
 * An X.509 certificate (RFC 5280); created blank, filled by the setters.
 */
public class Certificate extends ASN1Based {

	public static final IFactory<Certificate> FACTORY = object -> new Certificate();

	private TBSCertificate tbsCertificate;

	private AlgorithmIdentifier signatureAlgorithm;

	private byte[] signatureValue;

	public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	public void setSignatureValue(byte[] signatureValue) {
		this.signatureValue = signatureValue;
	}

	public void setTBSCertificate(TBSCertificate tbsCertificate) {
		this.tbsCertificate = tbsCertificate;
	}

	@Override
	public ASN1Encodable toASN1() {
		// All three setters must have been called, or a NullPointerException follows; the
		// signature bytes become a BIT STRING with no unused bits.
		return new DERSequence(new ASN1Encodable[] { tbsCertificate.toASN1(), signatureAlgorithm.toASN1(),
				new DERBitString(signatureValue) });
	}
}
