/*
 * Describes the certificates of a credential: a status plus the certificates themselves. Jackson
 * builds it through the annotated constructor. Each certificate in the list is written and read by
 * the X509 element serializer and deserializer.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obvara.rsig.backend.util.X509CertificateDeserializer;
import de.obvara.rsig.backend.util.X509CertificateSerializer;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A class representing metadata on the credentials certificate(s).
 * 
 * @see BECredentialServiceProvider#getCredentialInfo(de.obvara.rsig.backend.common.BERequest)
 */
public class BECertificateInfo {

	/**
	 * Jackson maps the status and certificates properties to these parameters. A missing property
	 * arrives as null, and the list is stored without copying.
	 */
	@JsonCreator
	public BECertificateInfo(@JsonProperty("status") BECertificateStatus status,
			@JsonProperty("certificates") List<X509Certificate> certificates) {
		this.status = status;
		this.certificates = certificates;
	}

	/**
	 * The status of the certificate
	 */
	private BECertificateStatus status;

	/**
	 * The certificates related to the credential
	 */
	@JsonSerialize(contentUsing = X509CertificateSerializer.class)
	@JsonDeserialize(contentUsing = X509CertificateDeserializer.class)
	private List<X509Certificate> certificates;

	public BECertificateStatus getStatus() {
		return status;
	}
	
	/**
	 * The annotations on the field apply to each element rather than to the list, so every
	 * certificate is converted on its own.
	 */
	public List<X509Certificate> getCertificates() {
		return certificates;
	}
}
