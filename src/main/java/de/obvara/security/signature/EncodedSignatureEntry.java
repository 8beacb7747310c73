package de.obvara.security.signature;

/**
 * The one signature of an {@link EncodedSignature}.
 */
public class EncodedSignatureEntry {

	private final EncodedSignature container;

	public EncodedSignatureEntry(EncodedSignature container) {
		this.container = container;
	}

	public EncodedSignature getContainer() {
		return container;
	}
}
