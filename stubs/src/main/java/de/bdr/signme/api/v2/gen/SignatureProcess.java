/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

import java.util.List;

public class SignatureProcess {

	private final String signatureProcessId;

	private final String signatureProcessURL;

	private final Certificate certificateV2;

	private final List<ItemProcessingResult> itemsAndTheirProcessingResults;

	public SignatureProcess(String id, String url, Certificate certificateV2, List<ItemProcessingResult> items) {
		this.signatureProcessId = id;
		this.signatureProcessURL = url;
		this.certificateV2 = certificateV2;
		this.itemsAndTheirProcessingResults = items;
	}

	/**
	 * The signer's certificate.
	 */
	public Certificate getCertificateV2() {
		return certificateV2;
	}

	public List<ItemProcessingResult> getItemsAndTheirProcessingResults() {
		return itemsAndTheirProcessingResults;
	}

	public String getSignatureProcessId() {
		return signatureProcessId;
	}

	public String getSignatureProcessURL() {
		return signatureProcessURL;
	}
}
