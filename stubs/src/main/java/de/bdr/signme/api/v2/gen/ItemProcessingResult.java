/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class ItemProcessingResult {

	private final SignatureState signatureState;

	private final byte[] contentOrSignedContent;

	public ItemProcessingResult(SignatureState signatureState, byte[] contentOrSignedContent) {
		this.signatureState = signatureState;
		this.contentOrSignedContent = contentOrSignedContent;
	}

	/**
	 * The signed content (a CMS signature) once signed, else the content.
	 */
	public byte[] getContentOrSignedContent() {
		return contentOrSignedContent;
	}

	public SignatureState getSignatureState() {
		return signatureState;
	}
}
