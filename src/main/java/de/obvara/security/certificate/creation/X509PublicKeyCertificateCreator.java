/*
 * Collects subject name fields, validity dates, a serial number, extensions, a key pair and an
 * optional signer, and from them produces a private key paired with a new certificate for its
 * public key. createEntity fills a missing key pair or signer with defaults, copies the settings
 * into an X509PublicKeyCertifier, and lets it build and sign the certificate. Non-empty name
 * fields are evaluated by TemplateEvaluator in UNTRUSTED mode, then turned into an X500Principal
 * by CertificateCreationTools. The setters only store values, so they may be called in any order
 * before createEntity.
 */
package de.obvara.security.certificate.creation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.extension.IX509Extension;
import de.obvara.security.privatekey.KeyCertificatePair;
import de.obvara.tools.expression.Mode;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.factory.FactoryTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Generate/create a certificate and key pair.
 * 
 */
public class X509PublicKeyCertificateCreator {

	/**
	 * Subject name parts. A null or empty value leaves that attribute out of the subject, as
	 * putIfNotEmpty checks.
	 */
	private String name;

	private String givenName;

	private String surname;

	private String pseudonym;

	private String title;

	private String location;

	private String state;

	private String organization;

	private String organizationalUnit;

	private String country;

	private String email;

	/**
	 * A null validity date or serial number is passed on as null, so the certifier's own defaults
	 * apply.
	 */
	private Date validFrom;

	private Date validTo;

	private BigInteger serialNumber;

	private final List<IX509Extension> extensions = new ArrayList<IX509Extension>();

	private KeyPair keyPair;

	/**
	 * Passed to the certifier, which uses it in the signature algorithm OID and to hash the
	 * to-be-signed data.
	 */
	private String digestAlgorithmName = "SHA-256";

	/**
	 * When null, createEntity uses a DefaultCertificateSigner built from the key pair's private
	 * key.
	 */
	private ICertificateSigner signer;

	public void addExtension(IX509Extension extension) {
		extensions.add(extension);
	}

	/**
	 * All settings are read through the public getters, so a subclass that overrides a getter
	 * changes what gets certified. Each call builds and signs a new certificate.
	 */
	public KeyCertificatePair createEntity() throws Exception {
		KeyPair keyPair = getKeyPair();
		// The generated pair is held only in this local variable and never stored in the keyPair
		// field. Each call made without a set pair therefore certifies a fresh key.
		if (keyPair == null) {
			// create a default RSA keyPair
			keyPair = (KeyPair) FactoryTools
					.createInstance(RSAKeyPairFactory.ID, Args.create());
		}

		X509PublicKeyCertifier certifier = new X509PublicKeyCertifier();
		ICertificateSigner signer = getSigner();
		if (signer == null) {
			// create a default self signer
			signer = new DefaultCertificateSigner(null, keyPair.getPrivate());
		}
		certifier.setSigner(signer);
		certifier.setPublicKey(keyPair.getPublic());
		certifier.setDigestAlgorithmName(getDigestAlgorithmName());
		certifier.setSerialNumber(getSerialNumber());
		certifier.setSigner(signer);
		certifier.setValidFrom(getValidFrom());
		certifier.setValidTo(getValidTo());
		// An invalid subject name fails here with IOException, before any signing takes place.
		certifier.setSubject(createSubjectPrincipal());
		for (IX509Extension extension : getExtensions()) {
			certifier.addExtension(extension);
		}

		// The certifier supplies defaults for validity and serial number, and self-signs when the
		// signer has no certificate path.
		IX509PublicKeyCertificate newCert = certifier.createCertificate();
		// Only the private key is returned alongside the certificate, since the public key is
		// already inside the certificate.
		return new KeyCertificatePair(keyPair.getPrivate(), newCert);
	}

	/**
	 * Maps each dotted OID to its field value. HashMap order does not matter, because
	 * createX500Principal sorts the attributes by rank. If every field is empty, the map is empty
	 * as well.
	 */
	private X500Principal createSubjectPrincipal() throws IOException {
		Map<String, String> nameAttributes = new HashMap<String, String>();
		putIfNotEmpty(nameAttributes, "1.2.840.113549.1.9.1", getEmail()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.3", getName()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.42", getGivenName()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.4", getSurname()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.65", getPseudonym()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.12", getTitle()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.7", getLocation()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.8", getState()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.10", getOrganization()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.11", getOrganizationalUnit()); //$NON-NLS-1$
		putIfNotEmpty(nameAttributes, "2.5.4.6", getCountry()); //$NON-NLS-1$
		return CertificateCreationTools.createX500Principal(nameAttributes);
	}

	/**
	 * Stores a value under oid only when StringTools.isEmpty does not reject it. The value is
	 * first evaluated as a template in UNTRUSTED mode, and the evaluated result goes into the
	 * name, so the subject text can differ from the raw field text.
	 */
	private void putIfNotEmpty(Map<String, String> attributes, String oid,
			String value) {
		if (!StringTools.isEmpty(value)) {
			String evaluatedValue = TemplateEvaluator.evaluateString(
					Mode.UNTRUSTED, value);
			attributes.put(oid, evaluatedValue);
		}
	}

	public String getCountry() {
		return country;
	}

	public String getDigestAlgorithmName() {
		return digestAlgorithmName;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Returns a copy, so changing the returned list does not affect the extensions added through
	 * addExtension. The extension objects themselves are shared.
	 */
	public List<IX509Extension> getExtensions() {
		return new ArrayList<IX509Extension>(extensions);
	}

	public String getGivenName() {
		return givenName;
	}

	public KeyPair getKeyPair() {
		return keyPair;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getOrganization() {
		return organization;
	}

	public String getOrganizationalUnit() {
		return organizationalUnit;
	}

	public String getPseudonym() {
		return pseudonym;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public ICertificateSigner getSigner() {
		return signer;
	}

	public String getState() {
		return state;
	}

	public String getSurname() {
		return surname;
	}

	public String getTitle() {
		return title;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDigestAlgorithmName(String digestAlgorithmName) {
		this.digestAlgorithmName = digestAlgorithmName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setOrganizationalUnit(String organizationalUnit) {
		this.organizationalUnit = organizationalUnit;
	}

	public void setPseudonym(String pseudonym) {
		this.pseudonym = pseudonym;
	}

	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSigner(ICertificateSigner signer) {
		this.signer = signer;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

}
