/*
 * Builds and signs an X.509 certificate for a public key from settings stored through its setters.
 * createCertificate fills missing values with defaults and takes issuer data from the first
 * certificate in the signer's path, or from the subject itself when the path is empty. It then
 * assembles the TBSCertificate with the library's ASN.1 model types, hashes its DER form and has
 * the signer sign that digest. The signer, publicKey and subject must be set before the call,
 * while validity dates, serial number and extensions are optional. The result is parsed back from
 * the DER bytes of the finished certificate.
 */
package de.obvara.security.certificate.creation;

import de.obvara.asn1.common.AlgorithmIdentifier;
import de.obvara.asn1.common.Version;
import de.obvara.asn1.model.ASN1Based;
import de.obvara.asn1.model.ASN1BasedTools;
import de.obvara.asn1.x509.Certificate;
import de.obvara.asn1.x509.CertificateSerialNumber;
import de.obvara.asn1.x509.Extension;
import de.obvara.asn1.x509.Extensions;
import de.obvara.asn1.x509.Name;
import de.obvara.asn1.x509.TBSCertificate;
import de.obvara.asn1.x509.Time;
import de.obvara.asn1.x509.Validity;
import de.obvara.security.algorithm.common.SignatureAlgorithm;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.extension.IX509Extension;
import de.obvara.security.extension.common.X509ExtensionAuthorityKeyIdentifier;
import de.obvara.security.extension.common.X509ExtensionSubjectKeyIdentifier;
import de.obvara.tools.date.DateEnvironment;
import de.obvara.tools.digest.DigestTools;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.digest.IDigester;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

/**
 * A builder for a {@link IX509PublicKeyCertificate}.
 * 
 */
public class X509PublicKeyCertifier {

	private Date validFrom;

	private Date validTo;

	/**
	 * Caller-supplied extensions. Two extension OIDs are rebuilt at creation time rather than
	 * copied, as the protected addExtension shows.
	 */
	private final List<IX509Extension> extensions = new ArrayList<IX509Extension>();

	private String digestAlgorithmName = "SHA-256";

	private ICertificateSigner signer;

	private PublicKey publicKey;

	private BigInteger serialNumber;

	private X500Principal subject;

	/**
	 * Converts one caller extension into an ASN.1 Extension and appends it to the given container.
	 * The parameter extensions is that container, not the field of the same name. It is protected,
	 * so a subclass can change how extensions are encoded.
	 */
	protected void addExtension(Extensions extensions, IX509Extension extension,
			PublicKey subjectPublicKey, PublicKey issuerPublicKey,
			X500Principal issuerIssuerName, BigInteger issuerSerial)
			throws IOException {
		// For this OID the caller's value is discarded: a new extension is built from the issuer's
		// public key, the issuer's own issuer name and the issuer serial, keeping only the
		// caller's critical flag.
		if ("2.5.29.35".equals(extension.getOid())) {
			X509ExtensionAuthorityKeyIdentifier newExtension = new X509ExtensionAuthorityKeyIdentifier();
			newExtension.setPublicKey(issuerPublicKey);
			newExtension.setIssuerName(issuerIssuerName);
			newExtension.setIssuerSerial(issuerSerial);
			newExtension.setCritical(extension.isCritical());
			extension = newExtension;
		} else if ("2.5.29.14".equals(extension.getOid())) {
			X509ExtensionSubjectKeyIdentifier newExtension = new X509ExtensionSubjectKeyIdentifier(
					subjectPublicKey);
			newExtension.setCritical(extension.isCritical());
			extension = newExtension;
		}
		// Every other extension is copied with its OID, critical flag and value unchanged.
		Extension ext = Extension.FACTORY.createNew();
		ext.setCritical(extension.isCritical());
		ext.setId(extension.getOid());
		ext.setValue(extension.getValue());
		extensions.addExtension(ext);
	}

	public void addExtension(IX509Extension extension) {
		extensions.add(extension);
	}

	public IX509PublicKeyCertificate createCertificate() throws IOException,
			GeneralSecurityException, CertificateSignerException {
		X500Principal issuer = null;
		PublicKey issuerPublicKey = null;
		X500Principal issuerIssuerName = null;
		BigInteger issuerSerial = null;
		// Throws NullPointerException when no signer was set. The signature algorithm OID is
		// derived from the signer's encryption algorithm and the digest name.
		String tmpEncryptionAlg = signer.getEncryptionAlgorithmName();
		String tmpDigestAlg = getDigestAlgorithmName();
		String signatureAlgorithm = SignatureAlgorithm.createOID(
				tmpEncryptionAlg, tmpDigestAlg, null);
		// A missing start date defaults to the current time of DateEnvironment.
		Date tmpValidFrom = getValidFrom() == null ? DateEnvironment.get()
				.now() : getValidFrom();
		Date tmpValidTo = getValidTo();
		// A missing end date becomes one calendar year after the start, at the same time of day;
		// GregorianCalendar clamps the day when the target month is shorter.
		if (tmpValidTo == null) {
			Calendar cal = new GregorianCalendar();
			cal.setTime(tmpValidFrom);
			cal.add(Calendar.YEAR, 1);
			tmpValidTo = cal.getTime();
		}
		BigInteger serialNumber = getSerialNumber();
		// The generated serial is kept only in this local variable, so repeated calls without a
		// set serial give different serials.
		if (serialNumber == null) {
			byte[] serialNumberBytes = new byte[8];
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG"); //$NON-NLS-1$
			random.setSeed((new Date()).getTime());
			random.nextBytes(serialNumberBytes);
			// Eight random bytes are read as a signed two's-complement number and abs makes it
			// non-negative: all 0xFF bytes give -1 and then 1, so the range is 0 to 2^63.
			serialNumber = new BigInteger(serialNumberBytes).abs();
		}

		// check for issuer's certificate
		IX509PublicKeyCertificate[] issuerChain = getSigner()
				.getCertificatePath();
		// In the self-signed case the issuer name, the key for the authority key identifier and
		// the issuer serial all come from this certificate itself.
		if (issuerChain == null || issuerChain.length == 0) {
			// no issuer's certificate known - so we do self signing
			issuer = getSubject();
			issuerPublicKey = getPublicKey();
			issuerIssuerName = getSubject();
			issuerSerial = serialNumber;
		} else {
			// Only the first certificate of the path is used as the issuer's certificate.
			IX509PublicKeyCertificate issuerCert = issuerChain[0];
			issuer = issuerCert.getSubjectX500Principal();
			issuerPublicKey = issuerCert.getPublicKey();
			issuerIssuerName = issuerCert.getIssuerX500Principal();
			issuerSerial = issuerCert.getSerialNumber();
		}

		TBSCertificate tbsCertificate = TBSCertificate.FACTORY
				.create(new DERSequence());
		// Encoded version number 2 is the one X.509 defines for v3, which is needed for the
		// certificate to carry extensions.
		tbsCertificate.setVersion(Version.create(2));
		tbsCertificate.setSubject(ASN1BasedTools.create(Name.FACTORY,
				getSubject().getEncoded()));
		tbsCertificate.setIssuer(ASN1BasedTools.create(Name.FACTORY,
				issuer.getEncoded()));
		tbsCertificate.setSerialNumber(CertificateSerialNumber.FACTORY
				.create(new ASN1Integer(serialNumber)));

		Validity validity = Validity.FACTORY.create(new DERSequence());
		validity.setNotBeforeTime(Time.create(tmpValidFrom));
		validity.setNotAfterTime(Time.create(tmpValidTo));
		tbsCertificate.setValidity(validity);
		tbsCertificate
				.setAlgorithmIdentifier(AlgorithmIdentifier.create(signatureAlgorithm));
		// Throws NullPointerException when no public key was set; getSubject() above likewise
		// requires a subject.
		tbsCertificate.setSubjectPublicKeyInfo(publicKey.getEncoded());

		// This local container shadows the field, while getExtensions() still reads the field's
		// list.
		Extensions extensions = Extensions.FACTORY.createNew();
		for (IX509Extension ext : getExtensions()) {
			addExtension(extensions, ext, getPublicKey(), issuerPublicKey,
					issuerIssuerName, issuerSerial);
		}
		tbsCertificate.setExtensions(extensions);

		// The DER form of the TBSCertificate is hashed with the configured digest, and signer.sign
		// receives the encoded digest rather than the TBS bytes.
		IDigester digester = DigestTools.createDigester(tmpDigestAlg);
		IDigest digest = digester.digest(tbsCertificate.getDEREncoded());
		byte[] data = digest.getEncoded();
		byte[] signature = getSigner().sign(data);
		Certificate certificate = Certificate.FACTORY.create(
				new DERSequence());
		certificate.setTBSCertificate(tbsCertificate);
		// The same algorithm identifier appears inside the TBSCertificate and in the outer
		// certificate, as X.509 requires them to match.
		certificate.setSignatureAlgorithm(AlgorithmIdentifier
				.create(signatureAlgorithm));
		certificate.setSignatureValue(signature);
		// Parsing the DER bytes yields a certificate object built from exactly the encoding that
		// was signed.
		IX509PublicKeyCertificate newCert =
				X509CertificateFactory.get().createPublicKeyCertificate(
						new ByteArrayInputStream(certificate.getDEREncoded()));
		return newCert;
	}

	public String getDigestAlgorithmName() {
		return digestAlgorithmName;
	}

	/**
	 * Returns a copy, so callers cannot change the internal extension list.
	 */
	public List<IX509Extension> getExtensions() {
		return new ArrayList<IX509Extension>(extensions);
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public ICertificateSigner getSigner() {
		return signer;
	}

	public X500Principal getSubject() {
		return subject;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setDigestAlgorithmName(String digestAlgorithmName) {
		this.digestAlgorithmName = digestAlgorithmName;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSigner(ICertificateSigner signer) {
		this.signer = signer;
	}

	public void setSubject(X500Principal subject) {
		this.subject = subject;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

}
