/*
 * Carries the parameters of a document signing request. It adds format, policy, document and
 * digest options to the credential and SAD held by BESignRequest. The servlet request goes to the
 * base class. The full constructor stores each argument as given, without validating or copying
 * it, and every field is readable only through getters. PPBESignDocRequestSerializer reads these
 * getters to write the JSON form.
 */
package de.obvara.rsig.backend.signatures;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class BESignDocRequest extends BESignRequest {

	private BEOperationMode operationMode;

	private Integer validityPeriod;

	private String requestId;

	private String lang;

	private Integer numSignatures;

	private Map<String, String> signedProps;

	private String profile;

	private BESignatureFormat signatureFormat;

	private BEConformanceLevel conformanceLevel;

	private BESignedEnvelopeProperty signedEnvelopeProperty;

	private String policy;

	private String signaturePolicyId;

	private String responseUri;

	/**
	 * Documents and their digests are separate fields. The constructor requires neither, so a
	 * request may hold both, one or neither.
	 */
	private List<byte[]> documents;

	private BEDocumentDigests documentDigests;

	/**
	 * Leaves every field of this class unset, along with the credentialId and sad of
	 * BESignRequest.
	 */
	public BESignDocRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}

	public BESignDocRequest(HttpServletRequest httpServletRequest,
			String credentialId, String sad,
			BEOperationMode operationMode, Integer validityPeriod,
			String requestId, String lang, Integer numSignatures,
			Map<String, String> signedProps, String profile,
			BESignatureFormat signatureFormat,
			BEConformanceLevel conformanceLevel,
			BESignedEnvelopeProperty signedEnvelopeProperty, String policy,
			String signaturePolicyId, String responseUri, List<byte[]> documents,
			BEDocumentDigests documentDigests) {
		// clientData is passed to the base as null, so a request built through this constructor
		// carries no client data of its own. The serializer still writes the inherited clientData
		// field.
		super(httpServletRequest, credentialId, sad, null);
		this.operationMode = operationMode;
		this.validityPeriod = validityPeriod;
		this.requestId = requestId;
		this.lang = lang;
		this.numSignatures = numSignatures;
		this.signedProps = signedProps;
		this.profile = profile;
		this.signatureFormat = signatureFormat;
		this.conformanceLevel = conformanceLevel;
		this.signedEnvelopeProperty = signedEnvelopeProperty;
		this.policy = policy;
		this.signaturePolicyId = signaturePolicyId;
		this.responseUri = responseUri;
		this.documents = documents;
		this.documentDigests = documentDigests;
	}

	public BEOperationMode getOperationMode() {
		return operationMode;
	}

	public Integer getValidityPeriod() {
		return validityPeriod;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getLang() {
		return lang;
	}

	public Integer getNumSignatures() {
		return numSignatures;
	}

	public Map<String, String> getSignedProps() {
		return signedProps;
	}

	public String getProfile() {
		return profile;
	}

	public BESignatureFormat getSignatureFormat() {
		return signatureFormat;
	}

	public BEConformanceLevel getConformanceLevel() {
		return conformanceLevel;
	}

	public BESignedEnvelopeProperty getSignedEnvelopeProperty() {
		return signedEnvelopeProperty;
	}

	public String getPolicy() {
		return policy;
	}

	public String getSignaturePolicyId() {
		return signaturePolicyId;
	}

	public String getResponseUri() {
		return responseUri;
	}

	public List<byte[]> getDocuments() {
		return documents;
	}

	public BEDocumentDigests getDocumentDigests() {
		return documentDigests;
	}

}
