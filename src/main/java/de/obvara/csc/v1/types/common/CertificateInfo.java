package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Certificate information for a key
 *
 */
public class CertificateInfo {
	/**
	 * Every field here is NON_NULL, so an empty instance serializes to an empty JSON object.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private ECertificateStatus status;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private List<String> certificates;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String issuerDN;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String serialNumber;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String validFrom;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String validTo;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String subjectDN;

	/**
	 * @return the certificates
	 */
	public List<String> getCertificates() {
		// Returns the stored list itself, so callers see changes to it and can make them. Null
		// when unset, not an empty list.
		return certificates;
	}

	/**
	 * @return the issuerDN
	 */
	public String getIssuerDN() {
		return issuerDN;
	}

	/**
	 * @return the serial number
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return certificate status for the key in question
	 */
	public ECertificateStatus getStatus() {
		return status;
	}

	/**
	 * @return the subjectDN
	 */
	public String getSubjectDN() {
		return subjectDN;
	}

	/**
	 * @return the certificate valid start time
	 */
	public String getValidFrom() {
		// Kept as the raw string from the JSON; no date parsing or format check is done here.
		return validFrom;
	}

	/**
	 * @return the certificate valid end time
	 */
	public String getValidTo() {
		// Same raw handling as validFrom; the order of the two times is not checked.
		return validTo;
	}

	/**
	 * @param certificates the certificates to set
	 */
	public void setCertificates(List<String> certificates) {
		this.certificates = certificates;
	}

	/**
	 * @param issuerDN the issuerDN to set
	 */
	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	/**
	 * @param serialNumber the serial number to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param status sets the certificate status
	 */
	public void setStatus(ECertificateStatus status) {
		this.status = status;
	}

	/**
	 * @param subjectDN the subjectDN to set
	 */
	public void setSubjectDN(String subjectDN) {
		this.subjectDN = subjectDN;
	}

	/**
	 * @param validFrom sets the certificate valid start time
	 */
	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	/**
	 * @param validTo sets the certificate valid end time
	 */
	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}
}
